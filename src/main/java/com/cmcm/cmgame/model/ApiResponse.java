/*
 * Generic envelope for server JSON with a code, a msg and a typed data payload.
 */
package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("code")
    private int code = -1;
    @SerializedName("msg")
    private String message = null;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess(){
        return code == 0;
    }
}
