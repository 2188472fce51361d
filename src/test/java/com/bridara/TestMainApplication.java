package com.bridara;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric (robolectric.properties names it): MainApplication, with SoLoader told that
 * no native library can load on the JVM before the app's onCreate initialises it.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        // Must precede super.onCreate, which initialises SoLoader.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
