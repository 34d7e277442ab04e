package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.DishInfo;

public class FoodDetailResponse {
    private String success;
    private DishInfo data;

    public String getSuccess() {
        return success;
    }

    public DishInfo getData() {
        return data;
    }
}
