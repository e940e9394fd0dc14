package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a tourist login response; the envelope "resp_common" beside these fields is read
 * separately as ResponseEnvelope.
 */
public class LoginInfoBean {
    /**
     * Gson runs the no-arg constructor, so a response without "user_attrs" still yields tourist
     * defaults. userInfo may be null.
     */
    @SerializedName("user_attrs")
    private UserAttrsBean userAttrsBean = new UserAttrsBean();
    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public UserAttrsBean getUserAttrsBean() {
        return userAttrsBean;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
