/*
 * Gives out one shared disk cache for DownloadInfo. It writes each object with Java serialization
 * to the file the caller names and reads it back the same way. Failures on either side are logged
 * and swallowed: save gives no signal, and get returns null, so DownloadData.initDiskData simply
 * skips that entry.
 */
package com.melnodex.xgplayer.cache.manager;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.cache.ISdDiskCache;
import com.melnodex.xgplayer.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 视频文件缓存管理：下载信息以序列化对象存到文件
 */
public class VideoFileCacheManager {

    private static final ISdDiskCache<DownloadInfo> DOWNLOAD_INFO_DISK_CACHE = new SerializableDiskCache<>();

    public static ISdDiskCache<DownloadInfo> getDownloadInfoDiskCache() {
        return DOWNLOAD_INFO_DISK_CACHE;
    }

    private static class SerializableDiskCache<T extends Serializable> implements ISdDiskCache<T> {

        @Override
        public void save(T value, File file) {
            // FileOutputStream truncates an existing file, so a save replaces the previous info
            // rather than appending to it.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(value);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get(File file) {
            // A missing path or a directory returns null before any stream opens, so no exception
            // is logged for it.
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (T) in.readObject();
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        }
    }
}
