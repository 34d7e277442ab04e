/*
 * A dish and its list of FoodInfo parts as read from the server, plus two client-side values.
 * defaultNumber starts at 1 and totalPrice at 0 until their setters change them.
 */
package com.obnetec.whatsfordinner.common.object;

import java.io.Serializable;
import java.util.List;

public class DishInfo implements Serializable {
    private String id;
    private String name;
    private String images;
    private List<FoodInfo> foods;
    private int defaultNumber = 1;
    /**
     * Held as int, so a total above Integer.MAX_VALUE wraps to a negative number.
     */
    private int totalPrice;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public List<FoodInfo> getFoods() {
        return foods;
    }

    public int getDefaultNumber() {
        return defaultNumber;
    }

    public void setDefaultNumber(int defaultNumber) {
        this.defaultNumber = defaultNumber;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
