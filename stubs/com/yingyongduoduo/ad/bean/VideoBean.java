// Stand-in for the ad SDK's online video platform entry.
package com.yingyongduoduo.ad.bean;

public class VideoBean {
    public String platform;
    public String name;
}
