package com.cmcm.cmgame.httpengine;

import com.cmcm.cmgame.model.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Status part of a HappyHttp response body: "resp_common" holds code (0 = success) and msg; the
 * payload fields sit beside it and are read as the DataBean.
 */
public class ResponseEnvelope {
    /**
     * Null when the body has no "resp_common", so check it before reading the code.
     */
    @SerializedName("resp_common")
    private ApiResponse<Object> apiResponse;

    public ApiResponse<Object> getApiResponse() {
        return apiResponse;
    }
}
