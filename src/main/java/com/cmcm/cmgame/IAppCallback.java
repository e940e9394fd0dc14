package com.cmcm.cmgame;

/**
 * Host callback held by AppInfo; nothing in the SDK calls into it yet, so it declares no methods.
 */
public interface IAppCallback {
}
