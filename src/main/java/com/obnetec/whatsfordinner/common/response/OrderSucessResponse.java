package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.OrderSuccessInfo;

public class OrderSucessResponse {
    private String success;
    private OrderSuccessInfo data;

    public String getSuccess() {
        return success;
    }

    public OrderSuccessInfo getData() {
        return data;
    }
}
