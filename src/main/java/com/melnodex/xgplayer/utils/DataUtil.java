package com.melnodex.xgplayer.utils;

import android.content.Context;

import com.melnodex.xgplayer.db.DBHelper;

import java.io.File;

public class DataUtil {

    /**
     * Renames the file beside itself, keeping its extension ("a/clip.mp4" with "new" gives
     * "a/new.mp4"), and updates every favorite of the vid. False when the rename fails or a file
     * of that name is already there.
     */
    public static boolean renameAndUpdateData(Context context, String filePath, String newName, String vid) {
        File file = new File(filePath);
        int dot = file.getName().lastIndexOf(".");
        String name = dot < 0 ? newName : newName + file.getName().substring(dot);
        File target = new File(file.getParentFile(), name);
        if (target.exists() || !file.renameTo(target)) {
            return false;
        }
        DBHelper.getInstance(context).updateFavoriteBeansByVid(vid, name, target.getPath());
        return true;
    }
}
