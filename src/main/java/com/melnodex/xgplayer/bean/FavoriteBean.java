/*
 * Mirrors one row of DBHelper's favorite table. The constructor takes the content columns; _id and
 * groupId are set afterwards, either by DBHelper.insertFavoriteBean from the new row id or by
 * queries reading the stored row.
 */
package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * A media file kept in a group.
 */
public class FavoriteBean implements Serializable {
    /**
     * Stays 0 until stored, and becomes -1 if the insert fails, because DBHelper stores the insert
     * result here.
     */
    private int _id;
    private String vid;
    private String name;
    private String filePath;
    private long fileSize;
    private int groupId;

    public FavoriteBean(String vid, String name, String filePath, long fileSize) {
        this.vid = vid;
        this.name = name;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getVid() {
        return vid;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
