/*
 * Holds one row of a mixed list, a type tag plus the album it shows; DataHelper.getAlbums builds
 * every row with type "data".
 */
package com.melnodex.xgplayer.bean;

/**
 * 列表中的一行：type 为 gdt/gdtmb/self 时是广告位，其余为数据行
 */
public class ADVideoDataListBean {

    private String type;
    private MediaDataListBean videoDataListBean;

    public ADVideoDataListBean(String type, MediaDataListBean videoDataListBean) {
        this.type = type;
        this.videoDataListBean = videoDataListBean;
    }

    public String getType() {
        return type;
    }

    public MediaDataListBean getVideoDataListBean() {
        return videoDataListBean;
    }
}
