package com.melnodex.xgplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.dialog.FirstProtocolDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app's start (launcher activity, first-launch agreement), its tabs, the next
 * started screen, and waiting for background work.
 */
public class AppStart {

    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof FirstProtocolDialog && dialog.isShowing()) {
            dialog.findViewById(R.id.tvPrimary).performClick();
        }
        return main;
    }

    /**
     * Checks the tab's radio button and starts the activity the tab shows, with the tab's intent,
     * as the host does (Robolectric's TabHost keeps the tabs but starts no content).
     */
    public static <T extends Activity> T tab(MainActivity main, int radioId) {
        main.findViewById(radioId).performClick();
        return shown(main);
    }

    /** Starts the activity of the tab shown now, with the tab's intent. */
    public static <T extends Activity> T shown(MainActivity main) {
        TabHost.TabSpec spec = shadowOf(main.getTabHost()).getCurrentTabSpec();
        return start(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
    }

    /** Starts the screen that from last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
