/*
 * Stores groups and their favorites in one SQLite database through a single app-wide instance; a
 * favorite points at its group only by group_id. queryGroupings and queryFavorites turn cursor
 * rows into beans in _id order. Each favorite write calls notifyChange whether or not a row
 * changed, and notifyChange runs each registered listener synchronously on the writing thread.
 */
package com.melnodex.xgplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The groups and the favorites kept in them. Listeners hear of favorite changes only: group
 * updates are not announced, because FavoriteActivity updates its group while reloading.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String GROUPING = "grouping";
    private static final String FAVORITE = "favorite";
    private static DBHelper instance;

    /**
     * Keyed by a caller-chosen string, so registering again under the same key replaces the
     * earlier listener. ConcurrentHashMap lets listeners be added or removed while notifyChange
     * iterates, without ConcurrentModificationException.
     */
    private final Map<String, DBChangeListener> listeners = new ConcurrentHashMap<>();

    public interface DBChangeListener {
        void onChange();
    }

    /**
     * synchronized makes the lazy creation safe across threads. The application context is stored
     * so that the singleton does not keep an Activity alive.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        // Database version 1 with an empty onUpgrade: raising the version without writing
        // onUpgrade would leave the old tables unchanged.
        super(context, "xgplayer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is UNIQUE, so inserting a second group with the same name fails and insert returns
        // -1. file_size holds the group's byte total.
        db.execSQL("CREATE TABLE " + GROUPING + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, file_size INTEGER)");
        // group_id has no foreign key, so SQLite does not check that the group exists.
        db.execSQL("CREATE TABLE " + FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid TEXT, name TEXT, file_path TEXT, file_size INTEGER, group_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setListener(String key, DBChangeListener listener) {
        listeners.put(key, listener);
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }

    private void notifyChange() {
        // Listeners run one after another on the caller's thread; a listener that throws stops the
        // rest, and the exception reaches the writer.
        for (DBChangeListener listener : listeners.values()) {
            listener.onChange();
        }
    }

    public boolean insertGroupingBean(GroupingBean bean) {
        // insert returns -1 on failure instead of throwing, for example for a duplicate name, and
        // that -1 is also stored as the bean's _id.
        long id = getWritableDatabase().insert(GROUPING, null, groupingValues(bean));
        bean.set_id((int) id);
        return id != -1;
    }

    public boolean updateGroupingBean(GroupingBean bean) {
        // Matches by _id, so the bean must come from an insert or a query. An _id of 0 matches no
        // row, because AUTOINCREMENT starts at 1, and the method then returns false.
        return getWritableDatabase().update(GROUPING, groupingValues(bean), "_id=?", new String[]{String.valueOf(bean.get_id())}) > 0;
    }

    public boolean queryIsExistGroupingBean(GroupingBean bean) {
        // Compares names exactly, case included, since SQLite's = uses BINARY collation by
        // default.
        return !queryGroupings("name=?", bean.getName()).isEmpty();
    }

    public List<GroupingBean> queryGroupingBeans() {
        // A null selection with an empty args array returns every group in _id order.
        return queryGroupings(null);
    }

    public GroupingBean queryGroupingBeanById(int id) {
        List<GroupingBean> list = queryGroupings("_id=?", String.valueOf(id));
        // Returns null when no group has this id.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean insertFavoriteBean(FavoriteBean bean) {
        // Listeners are notified even when the insert failed and returned -1.
        long id = getWritableDatabase().insert(FAVORITE, null, favoriteValues(bean));
        bean.set_id((int) id);
        notifyChange();
        return id != -1;
    }

    public boolean updateFavoriteBean(FavoriteBean bean) {
        // Listeners are notified even if no row matched.
        boolean updated = getWritableDatabase().update(FAVORITE, favoriteValues(bean), "_id=?", new String[]{String.valueOf(bean.get_id())}) > 0;
        notifyChange();
        return updated;
    }

    /**
     * Renames every favorite of the vid, whichever group holds it.
     */
    public void updateFavoriteBeansByVid(String vid, String name, String filePath) {
        // Only name and file_path change; file_size and group_id keep their values.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("file_path", filePath);
        getWritableDatabase().update(FAVORITE, values, "vid=?", new String[]{vid});
        notifyChange();
    }

    public void deleteFavoriteBean(FavoriteBean bean) {
        // Deletes by _id only, and this method leaves the group's file_size unchanged.
        getWritableDatabase().delete(FAVORITE, "_id=?", new String[]{String.valueOf(bean.get_id())});
        notifyChange();
    }

    public List<FavoriteBean> queryFavoriteBeansByGroupId(int groupId) {
        return queryFavorites("group_id=?", String.valueOf(groupId));
    }

    public boolean queryFavoriteBeanIsExistFromVidAndGroupId(String vid, int groupId) {
        // True when this group already holds a favorite with this vid; the same vid may still
        // appear in other groups.
        return !queryFavorites("vid=? AND group_id=?", vid, String.valueOf(groupId)).isEmpty();
    }

    private ContentValues groupingValues(GroupingBean bean) {
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("file_size", bean.getFileSize());
        return values;
    }

    private ContentValues favoriteValues(FavoriteBean bean) {
        ContentValues values = new ContentValues();
        values.put("vid", bean.getVid());
        values.put("name", bean.getName());
        values.put("file_path", bean.getFilePath());
        values.put("file_size", bean.getFileSize());
        values.put("group_id", bean.getGroupId());
        return values;
    }

    private List<GroupingBean> queryGroupings(String selection, String... args) {
        List<GroupingBean> list = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws
        // IllegalArgumentException for a missing column.
        try (Cursor c = getReadableDatabase().query(GROUPING, null, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                GroupingBean bean = new GroupingBean(c.getString(c.getColumnIndexOrThrow("name")), c.getLong(c.getColumnIndexOrThrow("file_size")));
                bean.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
                list.add(bean);
            }
        }
        return list;
    }

    private List<FavoriteBean> queryFavorites(String selection, String... args) {
        List<FavoriteBean> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(FAVORITE, null, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                FavoriteBean bean = new FavoriteBean(c.getString(c.getColumnIndexOrThrow("vid")), c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("file_path")), c.getLong(c.getColumnIndexOrThrow("file_size")));
                bean.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
                bean.setGroupId(c.getInt(c.getColumnIndexOrThrow("group_id")));
                list.add(bean);
            }
        }
        return list;
    }
}
