/*
 * Static helpers backed by the application context that init stores. init must run before any
 * other method here, since each of them reads that context.
 */
package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * App-wide helpers; the Application hands over its context through init.
 */
public class PublicUtil {
    private static Context context;

    public static void init(Context appContext) {
        // Keeping the application context rather than the one passed in avoids holding an activity
        // past its life.
        context = appContext.getApplicationContext();
    }

    /**
     * The manifest meta-data value under key, or null when it is not there.
     */
    public static String metadata(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. Numbers and booleans come back
            // through String.valueOf, so 5 becomes "5".
            Bundle bundle = info.metaData;
            Object value = bundle == null ? null : bundle.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static PackageInfo getAppInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so a miss becomes an
            // unchecked exception rather than a null return.
            throw new IllegalStateException(e);
        }
    }

    public static void setTextViewBold(TextView textView) {
        // Bolds by stroke on the paint, so it works with any typeface.
        textView.getPaint().setFakeBoldText(true);
    }
}
