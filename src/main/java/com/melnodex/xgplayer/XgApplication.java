/*
 * Initializes PublicUtil, CacheUtils and the Fresco image pipeline once per process, in that fixed
 * order, before any activity runs.
 */
package com.melnodex.xgplayer;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.CacheUtils;

public class XgApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PublicUtil.init(this);
        CacheUtils.init(this);
        Fresco.initialize(this);
    }
}
