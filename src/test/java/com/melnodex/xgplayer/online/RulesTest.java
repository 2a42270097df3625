/*
 * Robolectric tests of display rules. One checks TextFileUtil's status, percentage, size and time
 * helpers against fixed inputs. The other builds album beans from JSON and checks that the list
 * adapter and the grid adapter give each bean the same episode label. It then checks that an
 * express ad cell in a staggered grid wraps its height.
 */
package com.melnodex.xgplayer.online;

import static com.melnodex.xgplayer.online.OnlineSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.ui.adapter.JpAdapter;
import com.melnodex.xgplayer.ui.adapter.OnlineContentAdapter;
import com.melnodex.xgplayer.utils.TextFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** TextFileUtil's formatters, the episode label of both album adapters and the grid's express ad cell. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void textFileUtilFormatters() {
        // The arrays pair by index: code 2 gives the first status text, 4 the second, and so on to
        // 64, with each code double the last.
        String[] status = {"等待下载", "下载中", "下载暂停", "下载完成", "下载出错", "等待中"};
        int[] codes = {2, 4, 8, 16, 32, 64};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(status[i], TextFileUtil.getStatus(codes[i]));
        }
        // getBaifenbi rounds to one decimal, so 1 of 3 gives 33.3. Results stop at 100: 20 of 10
        // gives 100, and so does a second argument of 0.
        assertEquals(33.3, TextFileUtil.getBaifenbi(1, 3), 0);
        assertEquals(100.0, TextFileUtil.getBaifenbi(20, 10), 0);
        assertEquals(100.0, TextFileUtil.getBaifenbi(5, 0), 0);
        // A default locale whose decimal separator is a comma must not change the result. The
        // finally block restores the locale for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(33.3, TextFileUtil.getBaifenbi(1, 3), 0);
        } finally {
            Locale.setDefault(locale);
        }
        // Sizes step by 1024 per unit with one decimal, so 1536 bytes is 1.5 KB.
        assertEquals("512.0 B", TextFileUtil.getFileSize(512));
        assertEquals("1.5 KB", TextFileUtil.getFileSize(1536));
        assertEquals("1.0 MB", TextFileUtil.getFileSize(1048576));
        assertEquals("3.0 GB", TextFileUtil.getFileSize(3.0 * (1 << 30)));
        assertEquals("00:00:04", TextFileUtil.getTimes("1.5,2.4"));
        assertEquals("01:02:03", TextFileUtil.getTime(3723));
        assertEquals(3723, TextFileUtil.getTime("01:02:03"));
        assertEquals(0, TextFileUtil.getTime("02:03"));
        assertEquals(-3, TextFileUtil.get4s5r("-2.5"));
        assertEquals("efd19be716d", TextFileUtil.getVidFromUrl("/sdcard/Movies/a.mp4"));
    }

    @Test
    public void episodeLabelOfBothAdapters() {
        // Each case is completed, episode_count, episode_updated and the expected label. The last
        // case expects the label view to be hidden in both adapters.
        String[][] cases = {
                {"1", "1", "", "(已完结)"}, {"1", "", "", "(已完结)"}, {"1", "24", "", "(24集全)"},
                {"0", "40", "12", "(更新到12集  共40集)"}, {"0", "10", "10", "(10集全)"},
                {"0", "", "3", "(更新到3集)"}, {"0", "0", "0", null}};
        List<ADVideoDataListBean> beans = new ArrayList<>();
        for (String[] c : cases) {
            beans.add(new ADVideoDataListBean("data", new Gson().fromJson("{\"cid\":\"c\",\"name\":\"n\",\"completed\":\"" + c[0]
                    + "\",\"episode_count\":\"" + c[1] + "\",\"episode_updated\":\"" + c[2] + "\"}", MediaDataListBean.class)));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new JpAdapter(activity, beans));
        RecyclerView grid = new RecyclerView(activity);
        OnlineContentAdapter content = new OnlineContentAdapter(activity, null, null);
        content.addAlbums(beans, true);
        grid.setAdapter(content);
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][3], text(row(list, i), R.id.tv_gengxin));
            assertEquals(cases[i][3], text(row(grid, i), R.id.tv_text));
        }
        beans.add(new ADVideoDataListBean("gdtmb", null));
        grid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row(grid, cases.length).getLayoutParams().height);
    }
}
