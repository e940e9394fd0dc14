package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the token migration: status "0" is done, "2017" means the old local game data must go.
 */
public class BindTokenResponse {
    /**
     * status is a string, so compare it with "0" and "2017" as text.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }
}
