/*
 * The signed-in user's name, phone number and point balance as strings, filled only by
 * deserialization.
 */
package com.obnetec.whatsfordinner.common.object;

public class UserInfo {
    private String display_name;
    private String phone_number;
    private String point;

    public String getDisplay_name() {
        return display_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getPoint() {
        return point;
    }
}
