/*
 * Detects a notch from the decor view's root window insets; below API 28, or while the view has no
 * insets yet as before attachment, it answers false.
 */
package com.melnodex.xgplayer.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenAdapterUtil {

    /**
     * True when the window reports a display cutout (API 28+).
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
