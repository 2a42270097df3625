/*
 * Describes one online video platform for display: two int resources, a theme color, a name, a
 * title, and the platform key that queries send to the server.
 */
package com.melnodex.xgplayer.bean;

/**
 * 在线视频平台：图标、名称、内容页标志图、主题色、平台标识和标题
 */
public class OnlineVideoInfo {

    private int drawable;
    private String name;
    private int contentDrawable;
    private int themeColor;
    private String platform;
    private String title;

    public OnlineVideoInfo(int drawable, String name, int contentDrawable, int themeColor, String platform, String title) {
        this.drawable = drawable;
        this.name = name;
        this.contentDrawable = contentDrawable;
        this.themeColor = themeColor;
        this.platform = platform;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public int getContentDrawable() {
        return contentDrawable;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }
}
