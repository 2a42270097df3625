/*
 * Formats epoch milliseconds as local date-time text and whole seconds as a clock-style duration.
 */
package com.melnodex.xgplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getTime(long millis) {
        // A new formatter per call, in the default locale and time zone, so no formatter instance
        // is shared between calls.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    /**
     * Seconds as h:mm:ss, or mm:ss under an hour: 125 gives "02:05".
     */
    public static String sToHMS(int seconds) {
        // For 3725: h = 1, m = 125 / 60 = 2, s = 5, giving "1:02:05".
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
