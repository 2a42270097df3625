/*
 * Implements the vid-keyed cache over a ConcurrentHashMap, so callers on several threads need no
 * outer lock. A put with an existing vid replaces the stored value.
 */
package com.melnodex.xgplayer.cache;

import java.util.concurrent.ConcurrentHashMap;

public class MediaMemoryCache<T> implements IMediaMemoryCache<T> {

    private final ConcurrentHashMap<String, T> map = new ConcurrentHashMap<>();

    @Override
    public void put(String vid, T value) {
        // Throws NullPointerException for a null vid or value, since ConcurrentHashMap allows
        // neither.
        map.put(vid, value);
    }

    @Override
    public T get(String vid) {
        // Returns null when the vid is absent.
        return map.get(vid);
    }

    @Override
    public boolean containsKey(String vid) {
        return map.containsKey(vid);
    }

    @Override
    public void remove(String vid) {
        map.remove(vid);
    }

    @Override
    public void clear() {
        map.clear();
    }
}
