/*
 * Holds what the address query returns for one episode and walks its segments in list order.
 * hasNext and nextUrl share the cursor index, which starts at 0.
 */
package com.melnodex.xgplayer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一集的播放地址：总字节数 fs、标记 td 和各分段地址；hasNext/nextUrl 依次取分段
 */
public class OnlineVideoAddressData {

    private long fs;
    private String td;
    private List<MediaAddressListBean> videoAddrListBeans = new ArrayList<>();
    /**
     * transient, so Gson skips it and every freshly parsed object starts at segment 0.
     */
    private transient int index;

    public long getFs() {
        return fs;
    }

    public String getTd() {
        return td;
    }

    public List<MediaAddressListBean> getVideoAddrListBeans() {
        return videoAddrListBeans;
    }

    public boolean hasNext() {
        return videoAddrListBeans != null && index < videoAddrListBeans.size();
    }

    /**
     * Call only after hasNext returns true. Each call advances the cursor, and nothing resets it.
     */
    public String nextUrl() {
        return videoAddrListBeans.get(index++).getUrl();
    }
}
