/*
 * Answer to a placed order: a message and a qrcode string, both read-only.
 */
package com.obnetec.whatsfordinner.common.object;

public class OrderSuccessInfo {
    private String message;
    private String qrcode;

    public String getMessage() {
        return message;
    }

    public String getQrcode() {
        return qrcode;
    }
}
