package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the game-token request: which token types to issue for this account token.
 */
public class TokenRequest {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("token")
    private String token;
    /**
     * These are the JSON names sent. A field left null is omitted under Gson's default settings.
     */
    @SerializedName("token_types")
    private List<String> tokenTypes;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenTypes(List<String> tokenTypes) {
        this.tokenTypes = tokenTypes;
    }
}
