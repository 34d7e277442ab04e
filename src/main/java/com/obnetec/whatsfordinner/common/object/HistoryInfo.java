/*
 * A past order as the server returns it: contact details, the pickup point as a PODInfo,
 * payment_status and shipping_time as strings, and the payment method as a PriceInfo.Detail. items
 * holds the food lines that HistoryFragment numbers and lists; it has no setter, so only
 * deserialization fills it.
 */
package com.obnetec.whatsfordinner.common.object;

import java.util.List;

public class HistoryInfo {
    private String code;
    private String name;
    private String phone_number;
    private String address;
    private PODInfo pod;
    private String payment_status;
    private String shipping_time;
    private PriceInfo.Detail payment;
    private String qrcode;
    private List<FoodHistoryInfo> items;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getAddress() {
        return address;
    }

    public PODInfo getPod() {
        return pod;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getShipping_time() {
        return shipping_time;
    }

    public PriceInfo.Detail getPayment() {
        return payment;
    }

    public String getQrcode() {
        return qrcode;
    }

    public List<FoodHistoryInfo> getItems() {
        return items;
    }
}
