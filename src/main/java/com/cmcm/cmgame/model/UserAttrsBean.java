package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

/**
 * Account attributes from the login response. isTourist is 1 for a tourist and 0 for a bound
 * account.
 */
public class UserAttrsBean {
    /**
     * The defaults below apply when a field is absent: empty tokens, uid 0, tourist. An explicit
     * JSON null still overwrites them.
     */
    @SerializedName("token")
    private String token = "";
    @SerializedName("practice_access_token")
    private String practiceAccessToken = "";
    @SerializedName("uid")
    private long uid;
    @SerializedName("is_tourist")
    private int isTourist = 1;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPracticeAccessToken() {
        return practiceAccessToken;
    }

    public long getUid() {
        return uid;
    }

    public int getIsTourist() {
        return isTourist;
    }
}
