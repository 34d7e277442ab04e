/*
 * One food line of a past order; quantity and total_price are strings, not numbers.
 */
package com.obnetec.whatsfordinner.common.object;

public class FoodHistoryInfo {
    private String name;
    private String quantity;
    private String total_price;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal_price() {
        return total_price;
    }
}
