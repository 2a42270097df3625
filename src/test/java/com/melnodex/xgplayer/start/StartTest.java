/*
 * Robolectric tests of MainActivity's first launch: setup shows a FirstProtocolDialog, and its two
 * buttons decide what follows. Agreeing dismisses it, keeps the activity and leaves tabs THREE,
 * FOUR and SIX showing, and a second MainActivity built in the same test shows no dialog.
 * Rejecting finishes the activity, and a second build shows the dialog again.
 */
package com.melnodex.xgplayer.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.melnodex.xgplayer.AppStart;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.HomePageActivity;
import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.activity.SettingActivity;
import com.melnodex.xgplayer.dialog.FirstProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void firstLaunchAgreesThenShowsTabsAndNoDialogNextTime() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstProtocolDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvPrimary).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // No video bean and no CSJ_APPLOG_APPID: tabs THREE, FOUR and SIX.
        assertEquals(View.GONE, visibility(activity, R.id.radio1));
        assertEquals(View.GONE, visibility(activity, R.id.radio2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.radio3));
        assertEquals(View.VISIBLE, visibility(activity, R.id.radio4));
        assertEquals(View.VISIBLE, visibility(activity, R.id.radio6));
        assertEquals("THREE", activity.getTabHost().getCurrentTabTag());
        // AppStart.tab switches to the tab of the given radio id and returns that tab's activity;
        // the tag checks after each call show that the switch took place.
        assertTrue(AppStart.tab(activity, R.id.radio6) instanceof SettingActivity);
        assertEquals("SIX", activity.getTabHost().getCurrentTabTag());
        assertTrue(AppStart.tab(activity, R.id.radio3) instanceof HomePageActivity);
        assertEquals("THREE", activity.getTabHost().getCurrentTabTag());

        // Clearing Robolectric's record of the latest dialog means the null below shows that the
        // second launch opened no dialog, rather than that the first one is still the latest.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectingTheAgreementClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecondary).performClick();
        assertTrue(activity.isFinishing());

        // The same reset, so the dialog found below is the one the second launch showed: a
        // rejection leaves the agreement unrecorded.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstProtocolDialog);
    }
}
