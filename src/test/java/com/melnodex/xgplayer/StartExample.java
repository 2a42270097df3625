/*
 * Runs one Robolectric test that drives the app from its manifest launcher through the
 * first-launch dialog to the shown tab, printing what a user would see rather than asserting it.
 * The catalogue server must be up and the ad config must hold a platform before the launcher is
 * built. The recursive texts helper collects the visible labels, which serve both to wait for
 * loading and to print the screen.
 */
package com.melnodex.xgplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.server.CatalogueServer;
import com.sun.net.httpserver.HttpServer;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start example, the host's part only: starts the catalogue server, gives the ad
 * config one video platform, launches the manifest's launcher activity, agrees to the
 * first-launch dialog and prints the tabs shown and the shown tab's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Serves the stubs/catalogue folder on port 18631; the finally block stops it even when a
        // later step throws, so the port is freed.
        HttpServer server = CatalogueServer.start(new File("stubs/catalogue"), 18631);
        try {
            VideoBean platform = new VideoBean();
            platform.platform = "leshi";
            platform.name = "乐视视频";
            // The platform goes into the static AppConfig list before launch so the launched
            // screens are built with it.
            AppConfig.videoBeans.add(platform);

            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            // The activity class comes from the manifest's launch intent rather than being named
            // here; the later cast to MainActivity throws if the launcher is another class.
            Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // Assumes the latest dialog after setup is the first-launch agreement, whose tvPrimary
            // button is the one printed as agreed.
            TextView dialogTitle = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
            System.out.println("first launch: " + dialogTitle.getText() + " -> 同意");
            ShadowDialog.getLatestDialog().findViewById(R.id.tvPrimary).performClick();

            MainActivity main = (MainActivity) launcher;
            RadioGroup radios = main.findViewById(R.id.radio_group1);
            List<String> tabs = new ArrayList<>();
            for (int i = 0; i < radios.getChildCount(); i++) {
                RadioButton radio = (RadioButton) radios.getChildAt(i);
                // Only visible radio buttons count as tabs, so hidden ones stay out of the printed
                // list.
                if (radio.getVisibility() == View.VISIBLE) {
                    tabs.add(radio.getText().toString());
                }
            }
            System.out.println("tabs: " + tabs + ", shown: " + main.getTabHost().getCurrentTabTag());
            Activity screen = AppStart.shown(main);
            // Content arrives asynchronously, so the looper runs until the screen holds more than
            // three visible non-empty texts, within AppStart.await's ten seconds.
            AppStart.await(() -> texts(screen.getWindow().getDecorView()).size() > 3);
            System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts(screen.getWindow().getDecorView()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Depth-first walk collecting non-empty TextView texts in layout order; a view that is not
     * VISIBLE is skipped together with all of its children.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
