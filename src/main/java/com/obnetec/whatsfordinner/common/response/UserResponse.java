package com.obnetec.whatsfordinner.common.response;

import com.obnetec.whatsfordinner.common.object.UserInfo;

public class UserResponse {
    private String success;
    private UserInfo data;

    public String getSuccess() {
        return success;
    }

    public UserInfo getData() {
        return data;
    }
}
