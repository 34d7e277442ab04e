/*
 * Mutable pair of strings, strDay and strDate, with plain accessors; nothing here checks or parses
 * their format.
 */
package com.obnetec.whatsfordinner.common.object;

public class DayInfo {
    private String strDay;
    private String strDate;

    public String getStrDay() {
        return strDay;
    }

    public void setStrDay(String strDay) {
        this.strDay = strDay;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }
}
