/*
 * A food item with its possible prices. Its scalar fields are all strings, default_weight and
 * is_primary included, so checks on them compare text. prices is the only field with a setter, so
 * a caller can swap in a changed price list.
 */
package com.obnetec.whatsfordinner.common.object;

import java.io.Serializable;
import java.util.List;

public class FoodInfo implements Serializable {
    private String id;
    private String name;
    private String images;
    private String default_weight;
    private String is_primary;
    private List<PriceInfo> prices;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public String getDefault_weight() {
        return default_weight;
    }

    public String getIs_primary() {
        return is_primary;
    }

    public List<PriceInfo> getPrices() {
        return prices;
    }

    public void setPrices(List<PriceInfo> prices) {
        this.prices = prices;
    }
}
