package com.cmcm.cmgame.httpengine;

import com.google.gson.JsonObject;

/**
 * Base of the builders of a request's JSON parameters; params() is one object per builder.
 */
public abstract class BaseParamBuilder {
    private final JsonObject params = new JsonObject();

    /**
     * The same object on every call, so fields added earlier remain.
     */
    protected JsonObject params() {
        return params;
    }

    public abstract JsonObject build();
}
