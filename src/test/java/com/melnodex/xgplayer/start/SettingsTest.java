/*
 * Robolectric tests of the settings tab and the screens it reaches. AppStart launches the main
 * screen and switches tabs. opened clicks an entry and resolves the class of the activity it
 * started. metaData edits the installed app's meta-data, so a screen built afterwards reads the
 * new values. The static AppConfig flags that tests change are reset after each test.
 */
package com.melnodex.xgplayer.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.xgplayer.AppStart;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.AboutMeActivity;
import com.melnodex.xgplayer.activity.FeedbackActivity;
import com.melnodex.xgplayer.activity.LoginActivity;
import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.activity.PrivacyProtocolActivity;
import com.melnodex.xgplayer.activity.ProtocolActivity;
import com.melnodex.xgplayer.activity.SettingActivity;
import com.melnodex.xgplayer.activity.ShortVideoActivity;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void restoreConfig() {
        // Restores the flag values these tests start from.
        AppConfig.showDs = true;
        AppConfig.showUpdate = false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Class<?> opened(Activity from, int id) {
        from.findViewById(id).performClick();
        // The started component is resolved to a Class, so the test can compare classes with
        // assertEquals. An unknown name fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Bundle metaData() throws PackageManager.NameNotFoundException {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // This is the live package info, so values put into its bundle reach screens created after
        // the call.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).applicationInfo.metaData;
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        SettingActivity settings = AppStart.tab(AppStart.launch(), R.id.radio6);
        assertEquals("登录/注册", text(settings, R.id.tvLogin));
        assertEquals(LoginActivity.class, opened(settings, R.id.tvLogin));
        assertEquals(FeedbackActivity.class, opened(settings, R.id.tvFeedback));
        assertEquals(ProtocolActivity.class, opened(settings, R.id.tvProtocol));
        assertEquals(PrivacyProtocolActivity.class, opened(settings, R.id.tvPrivacy));
        assertEquals(AboutMeActivity.class, opened(settings, R.id.tvAbout));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvGiveReward).getVisibility());
        assertEquals(SearchPayVipActivity.class, opened(settings, R.id.tvGiveReward));

        // A SettingActivity built after the login data is set shows the user name in place of the
        // login prompt.
        CacheUtils.setLoginData(new LoginVO("tester", "token", null));
        assertEquals("tester", text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tvLogin));

        // With showDs false the reward entry is removed from layout, not just made invisible.
        AppConfig.showDs = false;
        SettingActivity hidden = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.tvGiveReward).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndHidesOrShowsTheMetaDataLines() throws Exception {
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("V8.1.3", text(about, R.id.tvVersionName));
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tvAppName));
        // With no KEFU_QQ or APP_NO meta-data, both lines are hidden. After both are put, a
        // rebuilt about screen shows the KEFU_QQ value with a prefix. The app number line becomes
        // clickable and starts a VIEW intent.
        assertEquals(View.GONE, about.findViewById(R.id.tvQQ).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.tvAppNo).getVisibility());

        metaData().putString("KEFU_QQ", "12345");
        metaData().putString("APP_NO", "ICP-1");
        about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("客服QQ：12345", text(about, R.id.tvQQ));
        assertEquals(View.VISIBLE, about.findViewById(R.id.tvAppNo).getVisibility());
        about.findViewById(R.id.tvAppNo).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/", browser.getDataString());
    }

    @Test
    public void feedbackRefusesBadInputInOrderThenSubmits() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText phone = feedback.findViewById(R.id.etPhone);
        EditText content = feedback.findViewById(R.id.etContent);
        View confirm = feedback.findViewById(R.id.tvConfirm);

        // Checks run in order: missing phone, malformed phone, then content blank after trimming.
        // A 10-digit phone is refused and an 11-digit one accepted. Each later step repairs the
        // earlier fields, so only one check fails at a time.
        confirm.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("1380013800");
        content.setText("good");
        confirm.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        content.setText("  ");
        confirm.performClick();
        assertEquals("请输入你的意见反馈", ShadowToast.getTextOfLatestToast());

        content.setText("很好用");
        // The counter shows content characters against a limit of 200, so three characters give
        // 3/200.
        assertEquals("3/200", text(feedback, R.id.tvInputNumber));
        confirm.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advancing the main looper clock by 1.2 s runs the delayed step. That step closes the
        // progress dialog, clears both fields and shows the done toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", phone.getText().toString());
        assertEquals("", content.getText().toString());
        assertEquals("已提交，感谢你的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortVideoTabShowsWithItsMetaDataAndUpdateFlag() throws Exception {
        // The short video tab is expected to be shown when the CSJ_APPLOG_APPID meta-data and
        // showUpdate are both set before launch.
        metaData().putString("CSJ_APPLOG_APPID", "5001");
        AppConfig.showUpdate = true;
        MainActivity main = AppStart.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.radio2).getVisibility());
        ShortVideoActivity shortVideo = AppStart.tab(main, R.id.radio2);
        assertEquals("短视频", text(shortVideo, R.id.tvTitle));
    }
}
