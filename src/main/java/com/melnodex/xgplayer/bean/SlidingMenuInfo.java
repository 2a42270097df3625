/*
 * One category name, parsed by Gson in DataHelper.getCategories.
 */
package com.melnodex.xgplayer.bean;

/**
 * 平台的一个分类
 */
public class SlidingMenuInfo {

    private String name;

    public String getName() {
        return name;
    }
}
