package com.melnodex.xgplayer;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: this machine has no Android native libraries for Fresco's SoLoader.
 */
public class TestApplication extends XgApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
