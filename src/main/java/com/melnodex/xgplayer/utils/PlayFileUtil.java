/*
 * File helpers that create a folder path and delete a whole folder tree.
 */
package com.melnodex.xgplayer.utils;

import java.io.File;

public class PlayFileUtil {

    public static boolean createFolder(String dir) {
        File file = new File(dir);
        // True when the folder already exists, or when mkdirs made it along with any missing
        // parents.
        return file.exists() || file.mkdirs();
    }

    /**
     * Deletes the folder and everything under it.
     */
    public static boolean deleteDirectory(String dir) {
        return delete(new File(dir));
    }

    /**
     * Deletes children depth-first before the node itself. A child that fails to delete is not
     * reported here, but then makes its parent's delete fail.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
