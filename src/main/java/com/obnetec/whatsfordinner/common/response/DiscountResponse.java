package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.DiscountInfo;

import java.util.List;

public class DiscountResponse {
    private String success;
    private List<DiscountInfo> data;

    public String getSuccess() {
        return success;
    }

    public List<DiscountInfo> getData() {
        return data;
    }
}
