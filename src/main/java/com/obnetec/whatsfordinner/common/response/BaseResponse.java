package com.obnetec.whatsfordinner.common.response;

/**
 * The server's answer: success is the string "true" when the request worked, data its content.
 */
public class BaseResponse<T> {
    private String success;
    private T data;

    public String getSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
