/*
 * Shows one platform's albums in a three-column staggered grid, filtered by a category the user
 * picks. The platform, title, logo and color come from the launching intent. Categories are
 * fetched on a worker thread, and the first one is loaded automatically. Every fetched result is
 * applied on the UI thread, and any failure shows a load-failed toast. Tapping an album opens
 * OnlineVideoListActivity with its cid, name and platform.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.ADVideoDataListBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.dialog.OnlineVideoGroupSelectDialog;
import com.melnodex.xgplayer.ui.adapter.OnlineContentAdapter;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频（标签一）：平台的分类，所选分类的专辑
 */
public class OnlineVideoContentActivity extends BaseActivity implements OnlineContentAdapter.Listener {

    private String platform;
    private int logo;
    private int color;
    /**
     * Filled once by loadCategories and also handed to the category dialog; it stays empty if
     * loading fails.
     */
    private final List<SlidingMenuInfo> categories = new ArrayList<>();
    private OnlineContentAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_online_video_content;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("EXTRA_TITLE"));
        platform = intent.getStringExtra("EXTRA_PLATFORM");
        // Logo and color are used only to style the category dialog; each is 0 when its extra is
        // missing.
        logo = intent.getIntExtra("EXTRA_LOGO", 0);
        color = intent.getIntExtra("EXTRA_COLOR", 0);
        findViewById(R.id.llReturn).setVisibility(View.GONE);
        setTitleRight(getString(R.string.online_category));
        findViewById(R.id.llRight).setOnClickListener(v -> showCategories());

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The first QueryParam argument is null here; the albums themselves are supplied later
        // through addAlbums.
        adapter = new OnlineContentAdapter(this, new QueryParam(null, platform), this);
        recycler.setAdapter(adapter);
        loadCategories();
    }

    private void loadCategories() {
        new Thread(() -> {
            try {
                List<SlidingMenuInfo> list = DataHelper.getInstance(context).getCategories(platform);
                runOnUiThread(() -> {
                    // The fetch runs off the main thread, but the list is changed only here on the
                    // UI thread, so the dialog, which also opens on the UI thread, never sees a
                    // half-filled list.
                    categories.addAll(list);
                    if (!categories.isEmpty()) {
                        // If the result is empty, no album load starts and the grid stays blank.
                        loadAlbums(categories.get(0));
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> ToastUtil.show(context, getString(R.string.online_load_failed)));
            }
        }).start();
    }

    private void loadAlbums(SlidingMenuInfo category) {
        // The right title switches to the chosen category's name as soon as it is picked, before
        // its albums arrive.
        setTitleRight(category.getName());
        new Thread(() -> {
            try {
                List<ADVideoDataListBean> albums = DataHelper.getInstance(context).getAlbums(platform, category.getName());
                runOnUiThread(() -> {
                    adapter.addAlbums(albums, true);
                    adapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                runOnUiThread(() -> ToastUtil.show(context, getString(R.string.online_load_failed)));
            }
        }).start();
    }

    private void showCategories() {
        // 标签页里的界面要以所在的 TabActivity 显示对话框
        Context dialogContext = getParent() != null ? getParent() : this;
        new OnlineVideoGroupSelectDialog(dialogContext, categories, logo, color,
                (position, bean) -> loadAlbums(bean)).show();
    }

    @Override
    public void onVideoClick(String cid, String name, String platform) {
        Intent intent = new Intent(this, OnlineVideoListActivity.class);
        intent.putExtra("EXTRA_CVID", cid);
        intent.putExtra("EXTRA_TITLE", name);
        // The key is the plain "platform", not an EXTRA_ name, and OnlineVideoListActivity reads
        // it under that same key.
        intent.putExtra("platform", platform);
        startActivity(intent);
    }
}
