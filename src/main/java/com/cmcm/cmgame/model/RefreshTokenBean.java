package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenBean {
    /**
     * Null when the response has no "token" field.
     */
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
