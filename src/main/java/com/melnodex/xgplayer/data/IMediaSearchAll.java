/*
 * Returns DownloadInfo entries, whose type field separates video (0) from audio (1).
 */
package com.melnodex.xgplayer.data;

import android.content.Context;

import com.melnodex.xgplayer.bean.DownloadInfo;

import java.util.List;

/**
 * 查找本机的视频、音频和本应用下载的视频
 */
public interface IMediaSearchAll {

    List<DownloadInfo> getAllVideos(Context context);

    List<DownloadInfo> getAllVoices(Context context);

    List<DownloadInfo> getOwnVideos(Context context);
}
