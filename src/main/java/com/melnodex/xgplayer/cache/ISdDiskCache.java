/*
 * Stores one value per file; VideoFileCacheManager provides the implementation.
 */
package com.melnodex.xgplayer.cache;

import java.io.File;

/**
 * 存到磁盘文件的缓存
 */
public interface ISdDiskCache<T> {

    void save(T value, File file);

    /**
     * 读不到时返回 null
     */
    T get(File file);
}
