package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.MamComInfo;

import java.util.List;

public class MamComResponse {
    private String success;
    private List<MamComInfo> data;

    public String getSuccess() {
        return success;
    }

    public List<MamComInfo> getData() {
        return data;
    }
}
