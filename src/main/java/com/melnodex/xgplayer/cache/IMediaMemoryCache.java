/*
 * Keyed by vid; the ConcurrentHashMap in MediaMemoryCache rejects null keys and values.
 */
package com.melnodex.xgplayer.cache;

/**
 * 按 vid 存放的内存缓存
 */
public interface IMediaMemoryCache<T> {

    void put(String vid, T value);

    T get(String vid);

    boolean containsKey(String vid);

    void remove(String vid);

    void clear();
}
