/*
 * Pairs the vid and platform that DataHelper.getVideoAddrBeans encodes into the address query;
 * both are fixed at construction.
 */
package com.melnodex.xgplayer.bean;

/**
 * 在线视频查询参数
 */
public class QueryParam {

    private String vid;
    private String platform;

    public QueryParam(String vid, String platform) {
        this.vid = vid;
        this.platform = platform;
    }

    public String getVid() {
        return vid;
    }

    public String getPlatform() {
        return platform;
    }
}
