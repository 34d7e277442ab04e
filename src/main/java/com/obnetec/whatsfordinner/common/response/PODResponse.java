package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.PODInfo;

import java.util.List;

public class PODResponse {
    private String success;
    private List<PODInfo> data;

    public String getSuccess() {
        return success;
    }

    public List<PODInfo> getData() {
        return data;
    }
}
