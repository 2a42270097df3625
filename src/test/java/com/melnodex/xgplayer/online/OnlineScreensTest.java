package com.melnodex.xgplayer.online;

import static com.melnodex.xgplayer.online.OnlineSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.melnodex.xgplayer.AppStart;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.activity.OnlineVideoContentActivity;
import com.melnodex.xgplayer.activity.OnlineVideoListActivity;
import com.melnodex.xgplayer.dialog.OnlineVideoGroupSelectDialog;
import com.melnodex.xgplayer.fm.FmActivity;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Tabs ONE and FOUR against the catalogue server with the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(new File("stubs/catalogue"));
    }

    @AfterClass
    public static void stopServer() {
        stop();
    }

    @After
    public void clearPlatforms() {
        AppConfig.videoBeans.clear();
    }

    /** The screen a tab of the app's start shows, built from the tab's intent (Robolectric starts no tab content). */
    static <T extends Activity> T tab(String tag, Class<T> type) {
        VideoBean bean = new VideoBean();
        bean.platform = "leshi";
        bean.name = "乐视视频";
        AppConfig.videoBeans.add(bean);
        MainActivity main = AppStart.launch();
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void assertOpensEpisodes(String cid, String title) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineVideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(cid, intent.getStringExtra("EXTRA_CVID"));
        assertEquals(title, intent.getStringExtra("EXTRA_TITLE"));
        assertEquals("leshi", intent.getStringExtra("platform"));
    }

    @Test
    public void platformContentByCategory() {
        OnlineVideoContentActivity content = tab("ONE", OnlineVideoContentActivity.class);
        assertEquals("乐视视频", text(content.getWindow().getDecorView(), R.id.tvTitle));
        View grid = content.findViewById(R.id.recycler);
        AppStart.await(() -> count(grid) == 1);
        assertEquals("电影", text(content.getWindow().getDecorView(), R.id.tvRight));
        assertEquals("星河远航", text(row(grid, 0), R.id.tv_name));
        assertEquals("(已完结)", text(row(grid, 0), R.id.tv_text));

        content.findViewById(R.id.llRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OnlineVideoGroupSelectDialog);
        assertEquals(R.drawable.online_leshi_content, shadowOf(dialog.findViewById(R.id.tvColor).getBackground()).getCreatedFromResId());
        View categories = dialog.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) ((android.support.v7.widget.RecyclerView) categories).getLayoutManager()).getSpanCount());
        assertEquals(3, count(categories));
        View series = row(categories, 1);
        assertEquals("电视剧", text(series, R.id.tvName));
        assertEquals(content.getResources().getColor(R.color.leshi_color), ((ColorDrawable) series.getBackground()).getColor());
        series.performClick();
        assertFalse(dialog.isShowing());
        AppStart.await(() -> count(grid) == 2);
        assertEquals("(2集全)", text(row(grid, 0), R.id.tv_text));
        assertEquals("(更新到12集  共40集)", text(row(grid, 1), R.id.tv_text));
        row(grid, 0).findViewById(R.id.la_content).performClick();
        assertOpensEpisodes("le_t1", "山城往事");

        content.findViewById(R.id.llRight).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), 2).performClick();
        AppStart.await(() -> count(grid) == 1 && "纸鹤".equals(text(row(grid, 0), R.id.tv_name)));
        row(grid, 0).findViewById(R.id.la_content).performClick();
        assertEquals("Sorry,该视频不存在!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allAlbumsWithTheirLines() {
        FmActivity fm = tab("FOUR", FmActivity.class);
        View list = fm.findViewById(R.id.listView);
        AppStart.await(() -> count(list) == 7);
        View first = row(list, 0);
        assertEquals("电影", text(first, R.id.tv_type));
        assertEquals("主演:林一,周二", text(first, R.id.tv_yanyuan));
        assertEquals("上映:2019", text(first, R.id.tv_release));
        View town = row(list, 2);
        assertEquals("(更新到12集  共40集)", text(town, R.id.tv_gengxin));
        assertNull(text(town, R.id.tv_yanyuan));
        assertEquals("上映:2021", text(town, R.id.tv_release));
        View ad = row(list, 6);
        assertEquals("推广", text(ad, R.id.tv_type));
        assertEquals("推荐应用", text(ad, R.id.tv_title));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_log).getVisibility());

        row(list, 1).findViewById(R.id.la_content).performClick();
        assertOpensEpisodes("le_t1", "山城往事");
        row(list, 3).findViewById(R.id.la_content).performClick();
        assertEquals("Sorry,该视频不存在!", ShadowToast.getTextOfLatestToast());
    }
}
