/*
 * Lists media files found on the device as FavoriteBean rows and, through the FavoriteAdapter
 * callbacks, adds a chosen file to a group. The group arrives serialized in the arguments. The
 * search runs on a single-thread executor and rows are swapped in on the UI thread. Subclasses
 * change only which files search returns.
 */
package com.melnodex.xgplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.MoveToGroupingActivity;
import com.melnodex.xgplayer.adapter.FavoriteAdapter;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.MediaSearchAll;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's videos. With a group (add mode) a row's edit button adds the file to it; without
 * one it opens MoveToGroupingActivity to pick a group.
 */
public class VideoFragment extends Fragment implements FavoriteAdapter.FavoriteAdapterListener {

    /**
     * A single thread, so overlapping reloads run one after another in the order they were
     * requested.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Handed to the adapter in onCreateView; it is changed only on the UI thread, each time
     * followed by notifyDataSetChanged.
     */
    private List<FavoriteBean> dataBeans = new ArrayList<>();
    private FavoriteAdapter adapter;
    private View tvEmpty;
    private GroupingBean groupingBean;

    public static VideoFragment newInstance(GroupingBean groupingBean) {
        return withGroup(new VideoFragment(), groupingBean);
    }

    /**
     * Generic, so a subclass's newInstance can reuse the same argument key and still get its own
     * type back.
     */
    static <T extends VideoFragment> T withGroup(T fragment, GroupingBean groupingBean) {
        Bundle bundle = new Bundle();
        // The group may be null, which makes onItemEdit send the user to pick a group instead.
        bundle.putSerializable("EXTRA_GROUP_DATA", groupingBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected List<DownloadInfo> search(Context context) {
        return new MediaSearchAll().getAllVideos(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        groupingBean = (GroupingBean) getArguments().getSerializable("EXTRA_GROUP_DATA");
        tvEmpty = view.findViewById(R.id.tvEmpty);
        adapter = new FavoriteAdapter(getContext(), dataBeans, this);
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
        clearAndReloadData();
        return view;
    }

    public void clearAndReloadData() {
        dataBeans.clear();
        adapter.notifyDataSetChanged();
        // The application context lets the background search run without holding the fragment's
        // activity.
        Context context = getContext().getApplicationContext();
        executorService.execute(() -> {
            List<FavoriteBean> list = new ArrayList<>();
            for (DownloadInfo info : search(context)) {
                // Rows are named with their extension, which renaming keeps; a download's title
                // has none, so it takes its file's.
                String path = info.getPath();
                // For example, the title "clip" with path "/a/b.mp4" gives "clip.mp4", while
                // "clip.mp4" stays as it is.
                String name = info.getName().contains(".") ? info.getName() : info.getName() + path.substring(path.lastIndexOf("."));
                list.add(new FavoriteBean(info.getVid(), name, path, info.getFileSize()));
            }
            // The fragment may be detached by the time the search ends; the result is then
            // dropped.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // Cleared again because an earlier queued reload may have filled the list
                    // since the clear at the start.
                    dataBeans.clear();
                    dataBeans.addAll(list);
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                });
            }
        });
    }

    @Override
    public void onItemEdit(int position, FavoriteBean fileBean, View view) {
        if (groupingBean == null) {
            Intent intent = new Intent(getContext(), MoveToGroupingActivity.class);
            intent.putExtra("EXTRA_TYPE", "TYPE_ADD");
            intent.putExtra("EXTRA_DATA", fileBean);
            startActivity(intent);
            return;
        }
        DBHelper dbHelper = DBHelper.getInstance(getContext());
        // The group id is set before inserting, and the group's size grows only when the insert
        // succeeds: a 300-byte file added to a 1000-byte group stores 1300.
        fileBean.setGroupId(groupingBean.get_id());
        if (dbHelper.insertFavoriteBean(fileBean)) {
            groupingBean.setFileSize(groupingBean.getFileSize() + fileBean.getFileSize());
            dbHelper.updateGroupingBean(groupingBean);
            // Result code 1002 tells the hosting activity's caller that the file was added.
            getActivity().setResult(1002);
            getActivity().finish();
        } else {
            ToastUtil.show(getContext(), "添加失败");
        }
    }

    @Override
    public void onFileNotExist(int position, FavoriteBean fileBean, View view) {
        ToastUtil.show(getContext(), "文件不存在");
        clearAndReloadData();
    }
}
