/*
 * Rebuilds the list of finished downloads by reading the serialized info file in each subfolder of
 * the download directory. Folders without a readable info file are skipped, and an absent or
 * unreadable directory gives an empty list.
 */
package com.melnodex.xgplayer.data;

import android.content.Context;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.cache.ISdDiskCache;
import com.melnodex.xgplayer.cache.manager.VideoFileCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本应用下载完成的视频：下载目录下每个 vid 文件夹里的 info
 */
public class DownloadData {

    public static List<DownloadInfo> initDiskData(Context context) {
        List<DownloadInfo> infos = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, hence the check below.
        File[] dirs = new File(DataHelper.getInstance(context).getDownloadDir(context)).listFiles();
        if (dirs == null) {
            return infos;
        }
        ISdDiskCache<DownloadInfo> diskCache = VideoFileCacheManager.getDownloadInfoDiskCache();
        for (File dir : dirs) {
            DownloadInfo info = diskCache.get(new File(dir, "info"));
            if (info != null) {
                // 下载的视频以第一段为其文件
                info.setPath(new File(dir, "1.mp4").getAbsolutePath());
                infos.add(info);
            }
        }
        return infos;
    }
}
