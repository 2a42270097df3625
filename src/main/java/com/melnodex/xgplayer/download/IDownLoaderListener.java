/*
 * Declares the operations a downloader offers over DownloadInfo entries: listing them, adding one
 * or several, removing, stopping one or all, and pausing or resuming. The add, remove and stop-one
 * calls answer a boolean.
 */
package com.melnodex.xgplayer.download;

import com.melnodex.xgplayer.bean.DownloadInfo;

import java.util.List;

/**
 * 下载器的操作
 */
public interface IDownLoaderListener {

    List<DownloadInfo> getDownloadInfos();

    boolean addDownload(DownloadInfo downloadInfo);

    boolean addDownload(List<DownloadInfo> downloadInfos);

    boolean removeDownload(DownloadInfo downloadInfo);

    boolean stopDownload(DownloadInfo downloadInfo);

    void stopAll();

    void pauseDownload(DownloadInfo downloadInfo);

    void resumeDownload(DownloadInfo downloadInfo);
}
