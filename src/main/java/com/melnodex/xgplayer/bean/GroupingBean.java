package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * A group of favorites; fileSize is the sum of its files' sizes in bytes.
 */
public class GroupingBean implements Serializable {
    private int _id;
    private String name;
    private long fileSize;
    /**
     * Not stored: set when the group already holds the file being added or moved.
     */
    private boolean exist;

    public GroupingBean(String name, long fileSize) {
        this.name = name;
        this.fileSize = fileSize;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
