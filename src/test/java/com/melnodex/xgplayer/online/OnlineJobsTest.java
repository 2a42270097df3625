/*
 * Robolectric tests of the online screens against the catalogue server serving the shipped stubs
 * data, started once for the class. Each test that needs a tab adds the leshi platform to the
 * static AppConfig list, launches the app through the first-launch dialog and clicks the tab's
 * radio; the list is cleared after every test. Album rows are checked by clicking their la_content
 * area: known albums must start the episode list with their id, title and platform, and missing
 * ones toast instead. The last test downloads an episode, finds it in the local library, plays it
 * and deletes it.
 */
package com.melnodex.xgplayer.online;

import static com.melnodex.xgplayer.online.OnlineSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.melnodex.xgplayer.AppStart;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.*;
import com.melnodex.xgplayer.dialog.OnlineVideoGroupSelectDialog;
import com.melnodex.xgplayer.download.DownLoaderClass;
import com.melnodex.xgplayer.fm.FmActivity;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

/** Tabs ONE and FOUR, an album's episodes and their downloads, against the server with the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    /**
     * Initialised per test instance, so it is the application Robolectric made for the running
     * test.
     */
    Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        start(new File("stubs/catalogue"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void clearPlatforms() {
        // The platform list is static, so entries added by tab() would otherwise carry into the
        // next test.
        AppConfig.videoBeans.clear();
    }

    /**
     * The platform is added before launch so the launched app sees it.
     */
    static <T extends Activity> T tab(int radioId) {
        VideoBean bean = new VideoBean();
        bean.platform = "leshi";
        bean.name = "乐视视频";
        AppConfig.videoBeans.add(bean);
        return AppStart.tab(AppStart.launch(), radioId);
    }

    /**
     * Expects the clicked album to be 山城往事, id le_t1 on leshi, and takes the started intent off
     * the queue.
     */
    void assertOpensEpisodes(View album) {
        album.findViewById(R.id.la_content).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineVideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("le_t1", intent.getStringExtra("EXTRA_CVID"));
        assertEquals("山城往事", intent.getStringExtra("EXTRA_TITLE"));
        assertEquals("leshi", intent.getStringExtra("platform"));
    }

    /**
     * No activity starts; a toast reports that the video does not exist.
     */
    void assertMissing(View album) {
        album.findViewById(R.id.la_content).performClick();
        assertEquals("Sorry,该视频不存在!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformContentByCategory() {
        OnlineVideoContentActivity content = tab(R.id.radio1);
        // Title bar texts are read through the root view of llRight.
        View bar = content.findViewById(R.id.llRight).getRootView(), grid = content.findViewById(R.id.recycler);
        assertEquals("乐视视频", text(bar, R.id.tvTitle));
        // The first category, 电影, holds one album.
        AppStart.await(() -> count(grid) == 1);
        assertEquals("电影", text(bar, R.id.tvRight));
        assertEquals("星河远航", text(row(grid, 0), R.id.tv_name));
        assertEquals("(已完结)", text(row(grid, 0), R.id.tv_text));

        // llRight opens the category dialog in the leshi drawable with four columns; row 1 takes
        // the leshi colour, and choosing it closes the dialog and loads two albums, the first
        // opening le_t1's episodes.
        content.findViewById(R.id.llRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OnlineVideoGroupSelectDialog);
        assertEquals(R.drawable.online_leshi_content, shadowOf(dialog.findViewById(R.id.tvColor).getBackground()).getCreatedFromResId());
        RecyclerView categories = dialog.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) categories.getLayoutManager()).getSpanCount());
        View series = row(categories, 1);
        assertEquals(content.getResources().getColor(R.color.leshi_color), ((ColorDrawable) series.getBackground()).getColor());
        series.performClick();
        assertFalse(dialog.isShowing());
        AppStart.await(() -> count(grid) == 2);
        assertEquals("(更新到12集  共40集)", text(row(grid, 1), R.id.tv_text));
        assertOpensEpisodes(row(grid, 0));

        // The category in row 2 holds only 纸鹤, which opens nothing and toasts.
        content.findViewById(R.id.llRight).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), 2).performClick();
        AppStart.await(() -> count(grid) == 1 && "纸鹤".equals(text(row(grid, 0), R.id.tv_name)));
        assertMissing(row(grid, 0));
    }

    @Test
    public void allAlbumsWithTheirLines() {
        View list = ((FmActivity) tab(R.id.radio4)).findViewById(R.id.listView);
        // Tab four lists seven rows, the seventh an ad row labelled 推广.
        AppStart.await(() -> count(list) == 7);
        View first = row(list, 0), town = row(list, 2), ad = row(list, 6);
        assertEquals("电影", text(first, R.id.tv_type));
        assertEquals("主演:林一,周二", text(first, R.id.tv_yanyuan));
        assertEquals("(更新到12集  共40集)", text(town, R.id.tv_gengxin));
        assertEquals("推广", text(ad, R.id.tv_type));
        assertEquals("推荐应用", text(ad, R.id.tv_title));
        assertOpensEpisodes(row(list, 1));
        assertMissing(row(list, 3));
        // Row 1's view is passed as convertView for the ad row; clicking the reused view must
        // start nothing, so no album click survives the reuse.
        View recycled = row(list, 1);
        ((ListView) list).getAdapter().getView(6, recycled, (ListView) list).findViewById(R.id.la_content).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void episodeDownloadsThenPlaysFromTheLibrary() throws Exception {
        // A fresh downloader, so no earlier download state carries over.
        DownLoaderClass.releaseDownLoader(app);
        Intent intent = new Intent(app, OnlineVideoListActivity.class).putExtra("EXTRA_CVID", "le_t1")
                .putExtra("EXTRA_TITLE", "山城往事").putExtra("platform", "leshi");
        ListView list = Robolectric.buildActivity(OnlineVideoListActivity.class, intent).setup().get().findViewById(R.id.listView);
        AppStart.await(() -> count(list) == 2);
        assertEquals("点击下载", text(row(list, 1), R.id.tvStatus));

        // Clicking row 1 downloads episode le_t1_02 into download/le_t1_02; the row then reads
        // done at 100.0%, and each segment must equal its stub file.
        list.performItemClick(row(list, 1), 1, 1);
        AppStart.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载完成", text(row(list, 1), R.id.tvStatus));
        assertEquals("100.0%", text(row(list, 1), R.id.tvPercent));
        File dir = new File(app.getFilesDir(), "download/le_t1_02");
        for (int i = 1; i <= 2; i++) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/catalogue/media/le_t1_02_" + i + ".mp4").toPath()),
                    Files.readAllBytes(new File(dir, i + ".mp4").toPath()));
        }

        ShadowEnvironment.addExternalDir("sdcard"); // the shared storage the all-files access check reads
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With access held, the library lists the finished download under the album title and
        // episode, and playing it starts the player on segment 1.mp4.
        MediaLocalActivity library = Robolectric.buildActivity(MediaLocalActivity.class).setup().get();
        AppStart.await(() -> !library.getSupportFragmentManager().getFragments().isEmpty()
                && count(library.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView)) > 0);
        View first = row(library.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView), 0);
        assertEquals("山城往事 第2集.mp4", text(first, R.id.tvName));
        first.performClick();
        PlayerActivity player = AppStart.next(library);
        assertEquals(new File(dir, "1.mp4").getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());

        // Long-clicking the episode deletes its folder at once, and the row goes back to 点击下载.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        assertFalse(dir.exists());
        assertEquals("点击下载", text(row(list, 1), R.id.tvStatus));
    }
}
