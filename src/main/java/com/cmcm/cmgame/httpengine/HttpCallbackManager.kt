/*
 * Keeps a registry of HTTP callbacks grouped by host object, with every change made while locked
 * on the map. Register adds a callback to its host's list and creates the list on first use.
 * Unregister cancels and removes a matching callback, then drops the host's entry once its list is
 * empty.
 */
package com.cmcm.cmgame.httpengine

import com.cmcm.cmgame.httpengine.callback.HttpCallback

object HttpCallbackManager {
    @JvmField val instance = this
    private val hostsMap = HashMap<Any, ArrayList<HttpCallback>>()
    fun register(host: Any, httpCallback: HttpCallback) {
        synchronized(
            hostsMap
        ) {
            if (hostsMap.containsKey(host)) {
                val list = hostsMap[host]
                list?.add(httpCallback)
            } else {
                val list = ArrayList<HttpCallback>()
                list.add(httpCallback)
                hostsMap[host] = list
            }
        }
    }

    fun unregister(host: Any, targetCallback: HttpCallback) {
        synchronized(hostsMap) {
            if (hostsMap.containsKey(host)) {

                if (hostsMap[host]?.size ?: 0 > 0) {
                    // only the first matching callback is cancelled and removed
                    for (iterator in hostsMap[host]!!) {
                        if (iterator == targetCallback) {
                            iterator.cancel()
                            // The break right after remove stops the loop from moving on through
                            // the list it just changed.
                            hostsMap[host]?.remove(iterator)
                            break
                        }
                    }
                }

                // An emptied list is removed, so no host is left mapped to an empty list.
                if (hostsMap[host]?.size == 0) {
                    hostsMap.remove(host)
                }
            }
        }
    }

    class NaturalLife
}
