package com.melnodex.xgplayer.data;

/**
 * Marker interface; its constants were inlined where they were used.
 */
public interface IData {
}
