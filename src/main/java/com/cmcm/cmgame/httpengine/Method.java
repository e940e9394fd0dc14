package com.cmcm.cmgame.httpengine;

/**
 * HTTP method of a HappyRequest.
 */
public enum Method {
    GET,
    POST
}
