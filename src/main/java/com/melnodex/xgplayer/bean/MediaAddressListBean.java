/*
 * One segment of an episode's address, filled by Gson from the response of
 * DataHelper.getVideoAddrBeans; it has no setters.
 */
package com.melnodex.xgplayer.bean;

/**
 * 一个分段的播放地址、时长（秒）和字节数
 */
public class MediaAddressListBean {

    private String url;
    private String second;
    private long fileSize;

    public String getUrl() {
        return url;
    }

    public String getSecond() {
        return second;
    }

    public long getFileSize() {
        return fileSize;
    }
}
