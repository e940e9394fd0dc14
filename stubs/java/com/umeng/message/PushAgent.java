// Stand-in for Umeng push's com.umeng.message.PushAgent (no registry serves the Umeng SDK).
// Nothing registers with a push service: enable and disable only answer the callback with
// onSuccess, and the no-disturb hours are ignored.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
