package com.cmcm.cmgame.httpengine;

/**
 * DataBean for calls whose success is all that matters: SimHttpCallback does not parse the body for
 * it and hands over a new instance.
 */
public class CacheMarker {
}
