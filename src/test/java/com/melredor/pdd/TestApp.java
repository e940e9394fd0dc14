package com.melredor.pdd;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of App: the JVM has no native library folder, so Fresco's SoLoader is put in test mode first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
