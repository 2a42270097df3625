/*
 * Lists the favorites of one group passed in as EXTRA_DATA. They are loaded from DBHelper on a
 * single worker thread, and the list goes to a weakly held handler that refills the adapter on the
 * UI thread. Reloads happen on create, after each delete, rename, move or add result, and whenever
 * DBHelper reports a change through the listener registered in onCreate and removed in onDestroy.
 * An item's popup menu stores the chosen item in favoriteBean, and the rename, move and delete
 * callbacks then act on it. Deleting a record also lowers the group's stored size.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.FavoriteAdapter;
import com.melnodex.xgplayer.adapter.FilePopupWindow;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.DeleteDialog;
import com.melnodex.xgplayer.dialog.RenameDialog;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.ScreenAdapterUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavoriteActivity extends BaseActivity implements IData, View.OnClickListener, FavoriteAdapter.FavoriteAdapterListener, FilePopupWindow.OnItemClickListener {

    private MyHandler uiHandler;
    /**
     * Shared with the adapter; this class clears and refills it only in message 2000 on the UI
     * thread.
     */
    private List<FavoriteBean> dataBeans = new ArrayList<>();
    /**
     * One thread runs queries and renames in order, so overlapping reloads post their results in
     * the order they were requested.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private FavoriteAdapter adapter;
    private ListView gridView;
    private View llHint;
    private LinearLayout adLayout;
    /**
     * Item picked in onItemEdit; the popup callbacks read it, so they rely on onItemEdit having
     * run first.
     */
    private FavoriteBean favoriteBean;
    private DBHelper dbHelper;
    private GroupingBean groupingBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run initView, so the adapter already holds the empty list
        // before the group is read; a missing extra makes getName throw.
        groupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_DATA");
        setTitle(groupingBean.getName());
        // Created here on the main thread, so its messages are handled there.
        uiHandler = new MyHandler(this);
        dbHelper = DBHelper.getInstance(context);
        // listener is a field initializer set when the instance was built, so it is non-null by
        // the time it is registered here.
        dbHelper.setListener(getClass().getName(), listener);
        initData();
    }

    @Override
    protected void initView() {
        setTitleRightImageView(R.drawable.ic_add);
        findViewById(R.id.llRight).setOnClickListener(this);

        findViewById(R.id.tvAdd).setOnClickListener(this);
        llHint = findViewById(R.id.llHint);
        adLayout = findViewById(R.id.AdLinearLayout);
        gridView = findViewById(R.id.gridView);
        adapter = new FavoriteAdapter(context, dataBeans, this);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        executorService.execute(() -> {
            // The worker queries the list, and message 2000 refills it and redraws on the UI thread.
            List<FavoriteBean> list = dbHelper.queryFavoriteBeansByGroupId(groupingBean.get_id());
            uiHandler.obtainMessage(2000, list).sendToTarget();
        });
    }


    @Override
    public void onItemEdit(int position, FavoriteBean fileBean, View view) {
        this.favoriteBean = fileBean;
        new FilePopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this))
                .setOnItemClickListener(this)
                .setMove()
                .setClickView(view)
                .show();
    }

    @Override
    public void onFileNotExist(int position, FavoriteBean fileBean, View view) {
        // Removes only the record and adjusts the group size; the list is not reloaded here.
        deleteFile(fileBean);
        ToastUtil.show(context, "已经删除不存在的记录");
    }

    @Override
    public void onRename() {
        // Only the part before the last dot is edited, e.g. "clip.mp4" opens as "clip"; a name
        // without a dot opens whole.
        String name = favoriteBean.getName();
        new RenameDialog(context, name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name)
                .setListener((content, dialog1) -> {
                    showProgress();
                    executorService.execute(() -> {
                        boolean rename = DataUtil.renameAndUpdateData(this, favoriteBean.getFilePath(), content, favoriteBean.getVid());
                        runOnUiThread(() -> {
                            // The dialog stays open on failure so the name can be retried; on
                            // success, the reload's message 2000 hides the progress dialog.
                            if (rename) {
                                dialog1.dismiss();
                                initData();
                            } else {
                                hideProgress();
                            }
                            ToastUtil.show(context, rename ? "重命名成功" : "重命名失败");
                        });
                    });
                }).show();
    }

    @Override
    public void onMove() {
        Intent intent = new Intent(context, MoveToGroupingActivity.class);
        intent.putExtra("EXTRA_TYPE", "TYPE_MOVE");
        intent.putExtra("EXTRA_DATA", favoriteBean);
        intent.putExtra("EXTRA_PREVIOUS", groupingBean);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onDelete() {
        new DeleteDialog(context)
            .setContent("是否将文件从分组中删除？")
            .setListener(dialog1 -> {
            deleteFile(favoriteBean);
            ToastUtil.show(context, "删除成功");
            initData();
        }).show();
    }

    /**
     * Subtracts the file's size from the group's running total and saves it. For example, a group
     * at 500 losing a 120 item is stored as 380.
     */
    private void deleteFile(FavoriteBean fileBean) {
        dbHelper.deleteFavoriteBean(fileBean);
        long fileSize = groupingBean.getFileSize();
        fileSize -= fileBean.getFileSize();
        groupingBean.setFileSize(fileSize);
        dbHelper.updateGroupingBean(groupingBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRight:
            case R.id.tvAdd:
                // Both the title-bar plus icon and the add button open the local media picker for
                // this group.
                Intent intent = new Intent(context, MediaLocalActivity.class);
                intent.putExtra("EXTRA_GROUP_DATA", groupingBean);
                startActivityForResult(intent, 1002);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.removeListener(getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code, so other codes such as a cancel
        // change nothing. Each branch re-reads the group, so its size reflects changes made by the
        // other screen, before reloading.
        if (resultCode == 1001) {
            groupingBean = dbHelper.queryGroupingBeanById(groupingBean.get_id());
            initData();
        } else if (resultCode == 1002) {
            ToastUtil.show(context, "添加成功");
            groupingBean = dbHelper.queryGroupingBeanById(groupingBean.get_id());
            initData();
        }
    }

    /**
     * Every change DBHelper reports triggers a full reload.
     */
    DBHelper.DBChangeListener listener = this::initData;

    private static class MyHandler extends Handler {
        /**
         * Held weakly so that a message arriving after the activity is gone is dropped and does
         * not keep the activity alive.
         */
        WeakReference<FavoriteActivity> weakReference;

        private MyHandler(FavoriteActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoriteActivity activity = weakReference.get();
            if (activity == null)
                return;

            switch (msg.what) {
                case 2000:
                    activity.hideProgress();
                    activity.dataBeans.clear();
                    // A null result leaves the list empty and takes the empty branch below.
                    if (msg.obj != null) {
                        activity.dataBeans.addAll((List<FavoriteBean>) msg.obj);
                    }
                    if (activity.dataBeans == null || activity.dataBeans.size() == 0) {
                        // An empty result resets the group's stored size to 0 and saves it,
                        // whatever the running total was.
                        activity.groupingBean.setFileSize(0);
                        activity.dbHelper.updateGroupingBean(activity.groupingBean);
                        activity.llHint.setVisibility(View.VISIBLE);
                        activity.gridView.setVisibility(View.GONE);
                    } else {
                        activity.gridView.setVisibility(View.VISIBLE);
                        activity.llHint.setVisibility(View.GONE);
                        if (activity.adapter != null) {
                            // Passes the same list the adapter was built with, then redraws.
                            activity.adapter.setDataBeans(activity.dataBeans);
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad goes into the AdLinearLayout found in initView and is requested again on each
        // resume.
        adControl.showAd(adLayout, this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_favorite;
    }
}
