/*
 * Robolectric tests for the local side of the app: groups of favourite files kept by DBHelper, the
 * media library read from a fake media store, moving, renaming, deleting and adding files, the
 * player, and DBHelper's change listeners. Each test starts from a fresh DBHelper singleton, empty
 * media lists, the fake provider registered under the media store authority and all-files access
 * not held. The static helpers find views in activities, dialogs or rows, click and then drain the
 * main looper, build rows straight from adapters, and take and build the next started activity, so
 * a test follows the user's path screen by screen.
 */
package com.melnodex.xgplayer.local;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.*;
import com.melnodex.xgplayer.bean.*;
import com.melnodex.xgplayer.cache.manager.VideoFileCacheManager;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.PermissionUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    /** The device's media store: rows of {display name, path}. */
    static final List<String[]> VIDEOS = new ArrayList<>(), AUDIOS = new ArrayList<>();

    /**
     * Answers every query with one cursor built from the static lists: AUDIOS when the URI path
     * contains "audio", else VIDEOS; projection, selection and sort are ignored, so the app sees
     * every row in list order.
     */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Columns are named as the media store names them; duration is 10000 for every row,
            // and size is the file's current length, which File.length gives as 0 where no file
            // exists, as for gone.mp4.
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "_data", "duration", "_size"});
            for (String[] r : uri.getPath().contains("audio") ? AUDIOS : VIDEOS)
                c.addRow(new Object[]{r[0], r[1], 10000, new File(r[1]).length()});
            return c;
        }

        public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored and report nothing inserted, deleted or updated.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    DBHelper db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DBHelper keeps a static instance; clearing it by reflection makes getInstance build a
        // new one on this test's application instead of reusing one made in an earlier test.
        Field f = DBHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        db = DBHelper.getInstance(app);
        // The lists are static and shared with MediaProvider, so they are emptied before each test
        // fills them.
        VIDEOS.clear();
        AUDIOS.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.addExternalDir("sdcard");
        // Tests start without all-files access; those that need the media list call access(true)
        // before opening the library.
        access(false);
    }
    /**
     * Creates or overwrites a file of size zero bytes in the app's external files dir; its length
     * is what groups and the provider report as size.
     */
    File file(String name, int size) throws Exception {
        File f = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        return f;
    }

    /** All-files access, as the settings screen grants it. */
    void access(boolean held) {
        // held maps to MODE_ALLOWED and not held to MODE_DEFAULT, for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), held ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static void waitFor(BooleanSupplier c) throws Exception {
        // Up to 100 rounds of a 50 ms sleep followed by draining the main looper, about five
        // seconds, for work finished on other threads; the final assertTrue turns a timeout into a
        // test failure.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) { Thread.sleep(50); idle(); }
        assertTrue(c.getAsBoolean());
    }
    /**
     * Looks up in an Activity, a Dialog or else a View; any other object fails with a
     * ClassCastException.
     */
    static View find(Object o, int id) {
        return o instanceof Activity ? ((Activity) o).findViewById(id) : o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((View) o).findViewById(id);
    }
    /**
     * Idles after the click so work the click posted to the main thread has run before the test
     * looks.
     */
    static void click(Object o, int id) {
        find(o, id).performClick();
        idle();
    }
    static String text(Object o, int id) { return ((TextView) find(o, id)).getText().toString(); }
    /**
     * Works only for a ListView, or a RecyclerView that has an adapter.
     */
    static int count(View v) { return v instanceof ListView ? ((ListView) v).getCount() : ((RecyclerView) v).getAdapter().getItemCount(); }
    /**
     * Builds a new row from the adapter instead of reading an on-screen child, so rows are
     * reachable without layout; a RecyclerView row is created as view type 0 and bound to position
     * i, and each call gives a separate view.
     */
    static View row(View v, int i) {
        if (v instanceof ListView) return ((ListView) v).getAdapter().getView(i, null, (ViewGroup) v);
        RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) v, 0);
        a.bindViewHolder(h, i);
        return h.itemView;
    }
    /**
     * Takes and removes the next started-activity intent recorded for the application, checks its
     * target class, and builds that activity with the intent so its extras arrive.
     */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }
    /**
     * setup() takes the activity through create, start and resume and makes it visible.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) { return Robolectric.buildActivity(cls, intent).setup().get(); }
    /**
     * Used after a row's edit button to reach the rename, move and delete actions in the latest
     * popup window.
     */
    View popup() { return shadowOf(app).getLatestPopupWindow().getContentView(); }
    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }
    /**
     * Types the name into etName and clicks tvConfirm; the dialog is the same object each time, so
     * a test can retry after a refused name.
     */
    static void confirm(Dialog d, String name) {
        ((EditText) d.findViewById(R.id.etName)).setText(name);
        click(d, R.id.tvConfirm);
    }
    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Inserts the group first so get_id() gives the id its files are filed under, then adds each
     * file's size and writes the total back: one 1536-byte file makes the group's size 1536.
     */
    GroupingBean group(String name, FavoriteBean... files) {
        GroupingBean g = new GroupingBean(name, 0);
        db.insertGroupingBean(g);
        for (FavoriteBean f : files) {
            f.setGroupId(g.get_id());
            db.insertFavoriteBean(f);
            g.setFileSize(g.getFileSize() + f.getFileSize());
        }
        db.updateGroupingBean(g);
        return g;
    }
    /**
     * The file name fills both of the first two fields; size is the file's length at this moment.
     */
    FavoriteBean fav(File f) { return new FavoriteBean(f.getName(), f.getName(), f.getPath(), f.length()); }
    /**
     * Reads the stored group again so the size reflects what the app wrote, not the test's own
     * object.
     */
    long size(GroupingBean g) { return db.queryGroupingBeanById(g.get_id()).getFileSize(); }

    /**
     * The group is passed in the EXTRA_DATA extra.
     */
    FavoriteActivity favorites(GroupingBean g) {
        return start(FavoriteActivity.class, new Intent().putExtra("EXTRA_DATA", g));
    }
    /**
     * tab indexes the fragment manager's fragments in order, each with its own listView; these
     * tests use 0 for the audio tab and 1 for the video tab.
     */
    static ListView list(MediaLocalActivity a, int tab) {
        return a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.listView);
    }

    @Test
    public void homeListsGroupsAndOpensThem() throws Exception {
        group("旅行", fav(file("a.mp4", 1536)));
        // The home screen is reached through tab THREE's content intent, the way the tab host
        // would start it.
        TabHost tabs = start(MainActivity.class, null).getTabHost();
        Intent tab = shadowOf(shadowOf(tabs).getSpecByTag("THREE")).getContentAsIntent();
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, tab).setup();
        View rv = c.get().findViewById(R.id.recyclerGrouping);
        assertEquals("旅行", text(row(rv, 0), R.id.tvName));
        // 1536 bytes show as 1.5 KB, that is 1536 / 1024.
        assertEquals("1.5 KB", text(row(rv, 0), R.id.tvSize));
        group("音乐");
        // Pausing and resuming makes the screen reload, so the second group inserted behind its
        // back is counted.
        c.pause().resume();
        assertEquals(2, count(rv));

        // Rows follow insertion order, so row 1 is 音乐 and opens its favourites screen titled with
        // that name.
        row(rv, 1).performClick();
        assertEquals("音乐", text(next(FavoriteActivity.class), R.id.tvTitle));
        click(c.get(), R.id.llMedia);
        assertEquals("媒体库", text(next(MediaLocalActivity.class), R.id.tvTitle));
    }

    @Test
    public void libraryAsksForAccessThenListsMedia() throws Exception {
        File video = file("a.mp4", 2048);
        // A download folder v1 holding an empty 1.mp4 and a saved info record titled 第1集; the
        // library later lists that file under the info's title.
        File dir = new File(app.getFilesDir(), "download/v1");
        dir.mkdirs();
        File dl = new File(dir, "1.mp4");
        new FileOutputStream(dl).close();
        VideoFileCacheManager.getDownloadInfoDiskCache().save(new DownloadInfo("v1", "第1集", "u", 4096, "10", "10", "", "第1集", 0,
                0, 0, "", "", 0, 0, dl.getPath(), "u", 0, "00:00:10"), new File(dir, "info"));
        // gone.mp4 has no file behind it and must not appear in the video list.
        VIDEOS.add(new String[]{"gone.mp4", new File(video.getParent(), "gone.mp4").getPath()});
        VIDEOS.add(new String[]{"1.mp4", dl.getPath()});
        VIDEOS.add(new String[]{"a.mp4", video.getPath()});
        AUDIOS.add(new String[]{"s.mp3", file("s.mp3", 100).getPath()});

        MediaLocalActivity a = start(MediaLocalActivity.class, null);
        // The first access prompt is declined, so no fragment views are added.
        click(dialog(), R.id.tvSecondary);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fragment_container)).getChildCount());

        // Switching to the audio tab asks again; agreeing shows the tip dialog and opens the
        // all-files access settings screen for a result.
        click(a, R.id.tvVoice);
        click(dialog(), R.id.tvPrimary);
        assertTrue(PermissionUtils.permissionTipDialog.isShowing());
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        access(true);
        // Access is granted before the result comes back, and the list still loads although the
        // code is RESULT_CANCELED.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        // The static tip dialog field is cleared once access is held.
        assertNull(PermissionUtils.permissionTipDialog);
        assertEquals("重新加载", text(a, R.id.tvRight));
        // Two rows with s.mp3 second; adding t.mp3 and pressing reload must raise the count to
        // three.
        waitFor(() -> count(list(a, 0)) == 2);
        assertEquals("s.mp3", text(row(list(a, 0), 1), R.id.tvName));
        AUDIOS.add(new String[]{"t.mp3", file("t.mp3", 100).getPath()});
        click(a, R.id.llRight);
        waitFor(() -> count(list(a, 0)) == 3);

        // The video tab lists the download under its title plus .mp4 first and a.mp4 second,
        // leaving gone.mp4 out.
        click(a, R.id.tvVideo);
        waitFor(() -> count(list(a, 1)) == 2);
        assertEquals("第1集.mp4", text(row(list(a, 1), 0), R.id.tvName));
        assertEquals("a.mp4", text(row(list(a, 1), 1), R.id.tvName));
    }

    @Test
    public void libraryRowIsAddedToANewGroup() throws Exception {
        VIDEOS.add(new String[]{"a.mp4", file("a.mp4", 2048).getPath()});
        access(true);
        MediaLocalActivity a = start(MediaLocalActivity.class, null);
        waitFor(() -> count(list(a, 0)) == 1);
        // The row's edit button opens MoveToGroupingActivity for that file.
        click(row(list(a, 0), 0), R.id.ivEdit);
        MoveToGroupingActivity m = next(MoveToGroupingActivity.class);
        click(m, R.id.ivCreateFile);
        Dialog create = dialog();
        // A name of only a space counts as empty.
        confirm(create, " ");
        assertEquals("名称不能为空", toast());
        confirm(create, "旅行");
        assertEquals("创建成功", toast());
        View rv = m.findViewById(R.id.recyclerGrouping);
        waitFor(() -> count(rv) == 1);
        click(m, R.id.ivCreateFile);
        // A second group with the same name is refused.
        confirm(dialog(), "旅行");
        assertEquals("该名称的文件夹已存在", toast());

        // Picking the group files the row in it, returns result 1001 and finishes; the group's
        // stored size becomes the file's 2048 bytes.
        row(rv, 0).performClick();
        assertEquals(1001, shadowOf(m).getResultCode());
        assertTrue(m.isFinishing());
        assertEquals(2048, db.queryGroupingBeans().get(0).getFileSize());
        // Reopened with the same intent, the screen marks that group with tvExist because the file
        // is already in it.
        MoveToGroupingActivity again = start(MoveToGroupingActivity.class, m.getIntent());
        View rv2 = again.findViewById(R.id.recyclerGrouping);
        waitFor(() -> count(rv2) == 1);
        assertEquals(View.VISIBLE, row(rv2, 0).findViewById(R.id.tvExist).getVisibility());
    }

    @Test
    public void groupFilesAreRenamedMovedDeletedAndAdded() throws Exception {
        File a = file("a.mp4", 2048), b = file("b.mp4", 1024);
        GroupingBean g1 = group("一", fav(a), fav(b)), g2 = group("二");
        FavoriteActivity fav = favorites(g1);
        ListView lv = fav.findViewById(R.id.gridView);
        waitFor(() -> count(lv) == 2);

        // Blank names and the current base name are refused by toast; b collides with the existing
        // b.mp4, so the rename fails and the dialog closes.
        click(row(lv, 0), R.id.ivEdit);
        click(popup(), R.id.tvRename);
        Dialog rename = dialog();
        confirm(rename, " ");
        assertEquals("名称不能为空", toast());
        confirm(rename, "a");
        assertEquals("名称不能相同", toast());
        confirm(rename, "b");
        waitFor(() -> "重命名失败".equals(toast()));
        assertFalse(dialog().isShowing());
        // The dismissed dialog's confirm still acts, so retrying on the same object renames the
        // file on disk to c, keeping the .mp4 extension.
        confirm(rename, "c");
        waitFor(() -> "c.mp4".equals(text(row(lv, 0), R.id.tvName)));
        assertTrue(new File(a.getParent(), "c.mp4").exists());

        click(row(lv, 0), R.id.ivEdit);
        // Moving to group 二, row 1 in creation order, updates both stored sizes at once: g1 keeps
        // b's 1024 and g2 gets a's 2048.
        click(popup(), R.id.tvMove);
        MoveToGroupingActivity m = next(MoveToGroupingActivity.class);
        View rv = m.findViewById(R.id.recyclerGrouping);
        waitFor(() -> count(rv) == 2);
        row(rv, 1).performClick();
        assertEquals(1024, size(g1));
        assertEquals(2048, size(g2));
        // The move screen's result 1001 is handed to FavoriteActivity by hand, which makes it
        // reload to one row.
        shadowOf(fav).receiveResult(shadowOf(fav).getNextStartedActivityForResult().intent, 1001, null);
        waitFor(() -> count(lv) == 1);

        click(row(lv, 0), R.id.ivEdit);
        // Deleting after confirmation removes the record and its size, and the empty hint shows.
        click(popup(), R.id.tvDelete);
        click(dialog(), R.id.tvConfirm);
        assertEquals("删除成功", toast());
        waitFor(() -> fav.findViewById(R.id.llHint).getVisibility() == View.VISIBLE);
        assertEquals(0, size(g1));

        // With b.mp4 in the media store and access held, tvAdd opens the library for a result
        // titled 添加文件, where a row's edit button returns result 1002 instead of opening the move
        // screen.
        VIDEOS.add(new String[]{"b.mp4", b.getPath()});
        access(true);
        click(fav, R.id.tvAdd);
        Intent addIntent = shadowOf(fav).getNextStartedActivityForResult().intent;
        MediaLocalActivity lib = start(MediaLocalActivity.class, addIntent);
        assertEquals("添加文件", text(lib, R.id.tvTitle));
        waitFor(() -> count(list(lib, 0)) == 1);
        click(row(list(lib, 0), 0), R.id.ivEdit);
        assertEquals(1002, shadowOf(lib).getResultCode());
        // Delivering 1002 back puts b in the group, so its size is 1024 again.
        shadowOf(fav).receiveResult(addIntent, 1002, null);
        assertEquals("添加成功", toast());
        waitFor(() -> count(lv) == 1 && lv.getVisibility() == View.VISIBLE);
        assertEquals(1024, size(g1));

        // Opening a row whose file is gone removes the record with a toast, emptying the group.
        assertTrue(b.delete());
        row(lv, 0).performClick();
        assertEquals("已经删除不存在的记录", toast());
        waitFor(() -> fav.findViewById(R.id.llHint).getVisibility() == View.VISIBLE);
        assertEquals(0, size(g1));

        // A file without an extension keeps its whole name in the rename box.
        ListView plain = favorites(group("三", fav(file("clip", 8)))).findViewById(R.id.gridView);
        waitFor(() -> count(plain) == 1);
        click(row(plain, 0), R.id.ivEdit);
        click(popup(), R.id.tvRename);
        assertEquals("clip", text(dialog(), R.id.etName));
    }

    @Test
    public void playerPlaysTheListWithSizeAndSpeed() throws Exception {
        File a = file("a.mp4", 10), b = file("b.mp4", 10);
        FavoriteActivity fav = favorites(group("一", fav(a), fav(b)));
        ListView lv = fav.findViewById(R.id.gridView);
        waitFor(() -> count(lv) == 2);
        // Opening row 1 starts the player on b.mp4.
        row(lv, 1).performClick();
        PlayerActivity p = next(PlayerActivity.class);
        VideoView video = p.findViewById(R.id.videoView);
        assertEquals(b.getPath(), shadowOf(video).getVideoPath());

        // The list dialog marks the playing row selected; choosing row 0 switches to a.mp4 and
        // closes the dialog.
        click(p, R.id.tvList);
        Dialog list = dialog();
        View rv = list.findViewById(R.id.recycler);
        assertTrue(row(rv, 1).isSelected());
        row(rv, 0).performClick();
        assertEquals(a.getPath(), shadowOf(video).getVideoPath());
        assertFalse(list.isShowing());

        click(p, R.id.tvSetting);
        Dialog setting = dialog();
        // Full size and 1.0 speed are selected by default; 75% scales the view to 0.75 with
        // WRAP_CONTENT width, full size restores MATCH_PARENT, and the chosen 2.0 speed is still
        // selected when the dialog opens again.
        assertTrue(setting.findViewById(R.id.tvScreenSizeFull).isSelected());
        assertTrue(setting.findViewById(R.id.tvPlaySpeed10).isSelected());
        click(setting, R.id.tvScreenSize75);
        assertEquals(0.75f, video.getScaleX(), 0.001);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, video.getLayoutParams().width);
        click(setting, R.id.tvScreenSizeFull);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        click(setting, R.id.tvPlaySpeed20);
        click(p, R.id.tvSetting);
        assertTrue(dialog().findViewById(R.id.tvPlaySpeed20).isSelected());
    }

    @Test
    public void dbTellsListenersOfFavoriteChangesOnly() {
        // The one-element array lets the lambda count calls.
        int[] calls = {0};
        // Listeners are keyed: a group update notifies no one, a favourite insert notifies once,
        // and after removeListener with the same key a delete notifies no one.
        db.setListener("k", () -> calls[0]++);
        GroupingBean g = group("g");
        g.setFileSize(9);
        db.updateGroupingBean(g);
        assertEquals(0, calls[0]);
        FavoriteBean f = new FavoriteBean("v1", "a.mp4", "/x/a.mp4", 5);
        db.insertFavoriteBean(f);
        assertEquals(1, calls[0]);
        db.removeListener("k");
        db.deleteFavoriteBean(f);
        assertEquals(1, calls[0]);
    }
}
