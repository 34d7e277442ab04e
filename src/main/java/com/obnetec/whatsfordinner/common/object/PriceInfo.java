/*
 * One price option of a food: price text, description, unit and preliminary details from the
 * server, plus three client-side fields. choose marks a selected option and is false by default,
 * and defaultNumber and count both start at 1.
 */
package com.obnetec.whatsfordinner.common.object;

import java.io.Serializable;

public class PriceInfo implements Serializable {
    /**
     * Price is a string, so any arithmetic on it needs parsing first.
     */
    private String price;
    private String description;
    private Detail unit;
    private Detail preliminary;
    private boolean choose;
    /**
     * Both counters start at 1 on construction; nothing here keeps them positive or ties one to
     * the other.
     */
    private int defaultNumber = 1;
    private int count = 1;

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public Detail getUnit() {
        return unit;
    }

    public Detail getPreliminary() {
        return preliminary;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getDefaultNumber() {
        return defaultNumber;
    }

    public void setDefaultNumber(int defaultNumber) {
        this.defaultNumber = defaultNumber;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A price's unit (code), its preliminary option (id, name), or an order's payment method
     * (name), as the server nests them.
     */
    public static class Detail implements Serializable {
        private String id;
        private String code;
        private String name;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
