package com.yingyongduoduo.ad.bean;

/**
 * Stand-in for the ad SDK's online video platform entry.
 */
public class VideoBean {
    public String platform;
    public String name;
}
