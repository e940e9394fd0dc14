// Stand-in for Umeng D+ analytics' com.umeng.analytics.dplus.UMADplus (no registry serves the Umeng SDK).
// Super properties are kept in memory for the process, so getSuperProperty returns what
// registerSuperProperty put; tracked events are not sent anywhere.
package com.umeng.analytics.dplus;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMADplus {

    private static final Map<String, Object> superProperties = new HashMap<String, Object>();

    public static synchronized void registerSuperProperty(Context context, String name, Object value) {
        superProperties.put(name, value);
    }

    public static synchronized void unregisterSuperProperty(Context context, String name) {
        superProperties.remove(name);
    }

    public static synchronized void clearSuperProperties(Context context) {
        superProperties.clear();
    }

    public static synchronized Object getSuperProperty(Context context, String name) {
        return superProperties.get(name);
    }

    /**
     * All super properties as a JSON object string.
     */
    public static synchronized String getSuperProperties(Context context) {
        return new JSONObject(superProperties).toString();
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
    }
}
