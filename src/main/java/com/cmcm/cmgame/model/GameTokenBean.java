package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

/**
 * A game token and its expire time in seconds since the epoch.
 */
public class GameTokenBean {
    @SerializedName("token")
    private String token;
    /**
     * In seconds: compare with System.currentTimeMillis() / 1000, not with raw milliseconds.
     */
    @SerializedName("expire_time")
    private long expireTime;

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
