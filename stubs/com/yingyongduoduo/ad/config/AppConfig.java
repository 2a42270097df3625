// Stand-in for the ad SDK's remote config: plain public static flags that a run may set.
package com.yingyongduoduo.ad.config;

import com.yingyongduoduo.ad.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static boolean showDs = true;
    public static boolean showOnlineVideo = true;
    public static boolean showUpdate = false;
    public static List<VideoBean> videoBeans = new ArrayList<>();

    public static boolean isShowDs() {
        return showDs;
    }

    public static boolean isShowOnlineVideo() {
        return showOnlineVideo;
    }

    public static boolean isShowUpdate() {
        return showUpdate;
    }
}
