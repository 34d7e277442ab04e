package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.HistoryInfo;

import java.util.List;

public class HistoryResponse {
    private String success;
    private List<HistoryInfo> data;

    public String getSuccess() {
        return success;
    }

    public List<HistoryInfo> getData() {
        return data;
    }
}
