/*
 * Stores note directories in one SQLite table and, in a second table, which directory each record
 * file is in. Directories are created, renamed and deleted here, and each file is assigned or
 * unassigned through its own row in the mapping table. Because file_id is that table's primary
 * key, assigning a file again replaces its earlier row. Every public method is synchronized on the
 * helper, so calls from different threads run one at a time.
 */
package com.calverex.smart.ai.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The note directories and which directory each record is in (a record is in at most one).
 */
public class RecordDirectoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "record_directory";
    private static final String FILE_TABLE = "record_directory_file";

    public RecordDirectoryDao(Context context, String name) {
        // Schema version 1 with no cursor factory; onUpgrade is empty, so any later version bump
        // changes nothing in existing tables.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps deleted directory ids from being handed out again, so ids only grow;
        // create_at holds System.currentTimeMillis().
        db.execSQL("CREATE TABLE " + TABLE + " (directory_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " icon TEXT, color TEXT, create_at INTEGER)");
        // file_id as primary key is what limits a record to one directory; directory_id is not
        // checked against the directory table.
        db.execSQL("CREATE TABLE " + FILE_TABLE + " (file_id INTEGER PRIMARY KEY, directory_id INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(String name, String icon, String color) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("icon", icon);
        v.put("color", color);
        v.put("create_at", System.currentTimeMillis());
        // Returns the new directory_id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE, null, v);
    }

    /** Changes the fields given (non-null); false when there is no such directory. */
    public synchronized boolean update(long directoryId, String name, String icon, String color) {
        ContentValues v = new ContentValues();
        if (name != null) {
            v.put("name", name);
        }
        if (icon != null) {
            v.put("icon", icon);
        }
        if (color != null) {
            v.put("color", color);
        }
        // With every argument null there is nothing to write, so the result still means "the
        // directory exists": update(5, null, null, null) is true only when row 5 is present.
        if (v.size() == 0) {
            return exists(directoryId);
        }
        return getWritableDatabase().update(TABLE, v, "directory_id = ?", new String[]{String.valueOf(directoryId)}) > 0;
    }

    /** Deletes the directory; its records stay, in no directory. */
    public synchronized boolean delete(long directoryId) {
        String[] args = {String.valueOf(directoryId)};
        // The file rows go first, so the directory's records become unassigned; the result
        // reflects only whether the directory row itself was deleted.
        getWritableDatabase().delete(FILE_TABLE, "directory_id = ?", args);
        return getWritableDatabase().delete(TABLE, "directory_id = ?", args) > 0;
    }

    public synchronized boolean exists(long directoryId) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"directory_id"}, "directory_id = ?",
                new String[]{String.valueOf(directoryId)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /** Each directory as {id, name, icon, color, create time}, oldest first. */
    public synchronized List<Object[]> queryAll() {
        List<Object[]> list = new ArrayList<>();
        // Ordering by directory_id gives creation order, because ids only grow. The null column
        // list returns the columns in table order, which the indexes 0 to 4 below depend on.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "directory_id")) {
            while (c.moveToNext()) {
                list.add(new Object[]{c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)});
            }
        }
        return list;
    }

    public synchronized void setDirectory(long fileId, long directoryId) {
        ContentValues v = new ContentValues();
        v.put("file_id", fileId);
        v.put("directory_id", directoryId);
        // CONFLICT_REPLACE swaps out any existing row for fileId, so this both assigns a directory
        // and moves a record from one directory to another.
        getWritableDatabase().insertWithOnConflict(FILE_TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void removeFile(long fileId) {
        // A file with no row is a no-op.
        getWritableDatabase().delete(FILE_TABLE, "file_id = ?", new String[]{String.valueOf(fileId)});
    }

    /** Record file id to the directory it is in. */
    public synchronized Map<Long, Long> fileDirectories() {
        Map<Long, Long> map = new HashMap<>();
        try (Cursor c = getReadableDatabase().query(FILE_TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Column 0 is file_id and column 1 is directory_id, in creation order.
                map.put(c.getLong(0), c.getLong(1));
            }
        }
        return map;
    }
}
