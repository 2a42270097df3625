/*
 * Lists the episodes of one album and drives their downloads through the shared DownLoaderClass.
 * Episodes and already-saved downloads are fetched together on a worker thread and appended on the
 * UI thread. Each row's state comes from findInfo, which checks the downloader's live tasks before
 * the saved ones. A tap starts, pauses or resumes a download and a long press removes it. The
 * downloader reports back through the handler, which refreshes every row.
 */
package com.melnodex.xgplayer.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.DownloadData;
import com.melnodex.xgplayer.download.DownLoaderClass;
import com.melnodex.xgplayer.utils.PlayFileUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑的剧集及其下载状态：点击下载、暂停或继续，长按删除
 */
public class OnlineVideoListActivity extends BaseActivity {

    private String cid;
    private String title;
    private String platform;
    private DownLoaderClass downLoader;
    private final List<MediaDataListBean> episodes = new ArrayList<>();
    /**
     * Holds the downloads found on disk at start; entries leave it on removal, but it is not read
     * again while the screen is open.
     */
    private final List<DownloadInfo> diskInfos = new ArrayList<>();
    private EpisodeAdapter adapter;

    /**
     * Bound to the main looper, so the downloader can post from any thread while the adapter is
     * still touched only on the UI thread. Messages 2000 and 3000 toast the text for status 16 and
     * 32, and every message, including any other what, refreshes the list.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                ToastUtil.show(context, TextFileUtil.getStatus(16));
            } else if (msg.what == 3000) {
                ToastUtil.show(context, TextFileUtil.getStatus(32));
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_online_video_list;
    }

    @Override
    protected void initView() {
        cid = getIntent().getStringExtra("EXTRA_CVID");
        title = getIntent().getStringExtra("EXTRA_TITLE");
        platform = getIntent().getStringExtra("platform");
        setTitle(title);
        // The application context is passed rather than this activity, so the shared instance is
        // not given this screen's context.
        downLoader = DownLoaderClass.getInstance(getApplicationContext());
        downLoader.setHandler(handler);

        ListView listView = findViewById(R.id.listView);
        adapter = new EpisodeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEpisodeClick(episodes.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            removeEpisode(episodes.get(position));
            return true;
        });
        new Thread(() -> {
            try {
                List<MediaDataListBean> list = DataHelper.getInstance(context).getEpisodes(platform, cid);
                // Both lists load inside the same try, so a failure in either one shows the toast
                // and leaves the list empty.
                List<DownloadInfo> saved = DownloadData.initDiskData(context);
                runOnUiThread(() -> {
                    episodes.addAll(list);
                    diskInfos.addAll(saved);
                    adapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                runOnUiThread(() -> ToastUtil.show(context, getString(R.string.online_load_failed)));
            }
        }).start();
    }

    /**
     * 下载器里的任务，没有时找已下载完成的
     */
    private DownloadInfo findInfo(String vid) {
        // Live tasks are searched first, so a vid that is in both lists resolves to the
        // downloader's entry.
        for (DownloadInfo info : downLoader.getDownloadInfos()) {
            if (info.getVid().equals(vid)) {
                return info;
            }
        }
        for (DownloadInfo info : diskInfos) {
            if (info.getVid().equals(vid)) {
                return info;
            }
        }
        return null;
    }

    private void onEpisodeClick(MediaDataListBean episode) {
        DownloadInfo info = findInfo(episode.getVid());
        if (info == null) {
            // A vid with no task gets its own folder under the download dir, holding 1.mp4; for
            // example, vid v1 gives <downloadDir>/v1/1.mp4.
            String dir = DataHelper.getInstance(context).getDownloadDir(context) + File.separator + episode.getVid();
            info = new DownloadInfo(episode.getVid(), episode.getName(), null, 0, null, null, null,
                    title, 0, 0, 0, episode.getThumbnail(), episode.getThumbnail(), 0, 0,
                    dir + File.separator + "1.mp4", null, 0, null);
            info.setPlatform(platform);
            // The task is marked with status 2 before it is queued; 2 is also one of the two
            // values that a later tap turns into a pause.
            info.setStatus(2);
            downLoader.addDownload(info);
        } else if (info.getStatus() == 2 || info.getStatus() == 4) {
            downLoader.pauseDownload(info);
        } else if (info.getStatus() == 8 || info.getStatus() == 32) {
            downLoader.resumeDownload(info);
        }
        adapter.notifyDataSetChanged();
    }

    private void removeEpisode(MediaDataListBean episode) {
        DownloadInfo info = findInfo(episode.getVid());
        if (info == null) {
            return;
        }
        // Removing it from the disk list does nothing when the entry came from the downloader's
        // tasks.
        diskInfos.remove(info);
        // 下载器里的任务由下载器删除文件夹，只在磁盘上的已下载完成的在这里删除
        if (!downLoader.removeDownload(info)) {
            PlayFileUtil.deleteDirectory(info.getDir());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous handler holds a reference to this activity, so it is detached from the
        // shared downloader when the screen is destroyed.
        downLoader.setHandler(null);
    }

    private class EpisodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return episodes.size();
        }

        @Override
        public Object getItem(int position) {
            return episodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_online_episode, parent, false);
            }
            MediaDataListBean episode = episodes.get(position);
            // The lookup runs on every bind, so each redraw shows the latest status and percent.
            DownloadInfo info = findInfo(episode.getVid());
            ((TextView) convertView.findViewById(R.id.tvName)).setText(episode.getName());
            TextView tvStatus = convertView.findViewById(R.id.tvStatus);
            TextView tvPercent = convertView.findViewById(R.id.tvPercent);
            if (info == null) {
                tvStatus.setText(R.string.online_click_download);
                tvPercent.setText("");
            } else {
                tvStatus.setText(TextFileUtil.getStatus(info.getStatus()));
                // TextFileUtil.getBaifenbi computes the percent from getCurrenLoad and
                // getFileSize, and a percent sign is appended to it.
                tvPercent.setText(TextFileUtil.getBaifenbi(info.getCurrenLoad(), info.getFileSize()) + "%");
            }
            return convertView;
        }
    }
}
