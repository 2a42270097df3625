/*
 * Carries one media file's details between scanning, downloading and playback. Because it is
 * Serializable, VideoFileCacheManager can write it whole to a per-download info file, and
 * DownloadData reads it back and then points path at the folder's first segment. The constructor
 * fixes most fields, which are read through getters. Platform, qingxidu, dir, td, status and
 * ourDown start at null, 0 or false, and only some of them have setters.
 */
package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * 一个视频或音频文件：本地扫描到的，或从在线视频下载的（下载状态 2 等待、4 下载中、8 暂停、16 完成、32 出错、64 删除）
 */
public class DownloadInfo implements Serializable {

    private String vid;
    private String name;
    private String url;
    private long fileSize;
    private String second;
    private String times;//各分段时长，逗号分隔
    private String creatTimeStr;
    private String title;
    /**
     * An int, so it can hold byte counts only up to Integer.MAX_VALUE (about 2 GiB), even though
     * fileSize is a long.
     */
    private int currenLoad;//已下载的字节数
    private float scal;
    private float scal_small;
    private String thumbnail;
    private String thumbnail_small;
    private float ad_thumbnailscal;
    private float ad_thumbnailscal_small;
    private String path;//文件路径
    private String playUrl;
    private int type;//0 视频，1 音频
    private String timeStr;//时长 时:分:秒

    private String platform;
    private String qingxidu;
    private String dir;//下载目录
    private String td;
    /**
     * volatile, so a status written on one thread is seen by other threads reading without a lock;
     * a read-then-write update is still not atomic. The constructor leaves it at 0, which is none
     * of the listed states.
     */
    private volatile int status;
    private boolean ourDown;

    /**
     * Arguments follow field order, so swapping two adjacent String or float arguments still
     * compiles and silently stores the values in the wrong fields.
     */
    public DownloadInfo(String vid, String name, String url, long fileSize, String second,
                        String times, String creatTimeStr, String title, int currenLoad,
                        float scal, float scal_small, String thumbnail, String thumbnail_small,
                        float ad_thumbnailscal, float ad_thumbnailscal_small, String path,
                        String playUrl, int type, String timeStr) {
        this.vid = vid;
        this.name = name;
        this.url = url;
        this.fileSize = fileSize;
        this.second = second;
        this.times = times;
        this.creatTimeStr = creatTimeStr;
        this.title = title;
        this.currenLoad = currenLoad;
        this.scal = scal;
        this.scal_small = scal_small;
        this.thumbnail = thumbnail;
        this.thumbnail_small = thumbnail_small;
        this.ad_thumbnailscal = ad_thumbnailscal;
        this.ad_thumbnailscal_small = ad_thumbnailscal_small;
        this.path = path;
        this.playUrl = playUrl;
        this.type = type;
        this.timeStr = timeStr;
    }

    public String getVid() {
        return vid;
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setCreatTimeStr(String creatTimeStr) {
        this.creatTimeStr = creatTimeStr;
    }

    public int getCurrenLoad() {
        return currenLoad;
    }

    public void setCurrenLoad(int currenLoad) {
        this.currenLoad = currenLoad;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getQingxidu() {
        return qingxidu;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setTd(String td) {
        this.td = td;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Expects one of the status values listed in the class comment; nothing here checks the value.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setOurDown(boolean ourDown) {
        this.ourDown = ourDown;
    }
}
