package com.melredor.pdd;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of App: the JVM has no native library folder, so Fresco's SoLoader is put in test mode first,
 * and the app is pointed at the replacement server before it starts.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        TestServer.start(this);
        super.onCreate();
    }
}
