/*
 * Lists every album from DataHelper in a ListView. The albums are loaded on a new background
 * thread, then handed to a JpAdapter on the UI thread. A failure shows a load-failed toast
 * instead.
 */
package com.melnodex.xgplayer.fm;

import android.view.View;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivity;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.ui.adapter.JpAdapter;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.List;

/**
 * 精选（标签四）：全部专辑
 */
public class FmActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected int layoutId() {
        return R.layout.activity_fm;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.fm_title));
        findViewById(R.id.llReturn).setVisibility(View.GONE);
        listView = findViewById(R.id.listView);
        new Thread(() -> {
            try {
                List<ADVideoDataListBean> albums = DataHelper.getInstance(context).getAlbums(null, null);
                // The adapter is set through runOnUiThread because views may only be touched on
                // the UI thread.
                runOnUiThread(() -> listView.setAdapter(new JpAdapter(this, albums)));
            } catch (Exception e) {
                // Any exception from loading, not only network errors, ends in this toast and
                // leaves the list without an adapter.
                runOnUiThread(() -> ToastUtil.show(context, getString(R.string.online_load_failed)));
            }
        }).start();
    }
}
