/*
 * Keeps browsing history and bookmarks in one SQLite file with two tables of the same shape. It
 * works through a single process-wide instance that initialize creates once from the application
 * context. Inserts stamp each row with the current time. Reads return the rows of one type as
 * HistoryItem objects, newest first, and deletes work by row id or by type. getInstance returns
 * null until initialize has run.
 */
package com.renrera.cmcc.purebrowse.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrera.cmcc.purebrowse.data.model.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of history and bookmarks; rows of both tables carry a type, and every query and
 * delete-all works within one type.
 */
public class BrowseDbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "browse.db";
    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_BOOKMARK = "bookmark";
    /**
     * Set only once, by initialize; that method is synchronized so two first calls cannot create
     * two helpers.
     */
    private static BrowseDbManager instance;

    private BrowseDbManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null)
            instance = new BrowseDbManager(context.getApplicationContext());
    }

    public static BrowseDbManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_HISTORY, TABLE_BOOKMARK}) {
            // Both tables get the same columns, so insert and query can share code and differ only
            // in the table name; time holds milliseconds from System.currentTimeMillis.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, "
                    + "type INTEGER, icon TEXT, time INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertHistory(String title, String url, int type) {
        insert(TABLE_HISTORY, title, url, type, null);
    }

    /**
     * @return true when the row was stored
     */
    public boolean insertBookmark(String title, String url, int type, String icon) {
        // SQLiteDatabase.insert returns -1 on failure instead of throwing.
        return insert(TABLE_BOOKMARK, title, url, type, icon) != -1;
    }

    private long insert(String table, String title, String url, int type, String icon) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("type", type);
        values.put("icon", icon);
        values.put("time", System.currentTimeMillis());
        // getWritableDatabase opens the file on first use, creating it and running onCreate if it
        // does not exist yet.
        return getWritableDatabase().insert(table, null, values);
    }

    public List<HistoryItem> getHistory(int type) {
        return query(TABLE_HISTORY, type);
    }

    public List<HistoryItem> getBookmarks(int type) {
        return query(TABLE_BOOKMARK, type);
    }

    private List<HistoryItem> query(String table, int type) {
        List<HistoryItem> items = new ArrayList<>();
        // The type is bound as a string argument. Newest rows come first because _id grows with
        // each insert under AUTOINCREMENT. Only _id, title and url are read, so icon and time
        // never reach HistoryItem.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"_id", "title", "url"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(new HistoryItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return items;
    }

    public void deleteHistory(int id) {
        // An id that matches no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE_HISTORY, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteBookmark(int id) {
        getWritableDatabase().delete(TABLE_BOOKMARK, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllHistory(int type) {
        getWritableDatabase().delete(TABLE_HISTORY, "type = ?", new String[]{String.valueOf(type)});
    }

    public void deleteAllBookmarks(int type) {
        getWritableDatabase().delete(TABLE_BOOKMARK, "type = ?", new String[]{String.valueOf(type)});
    }

    /**
     * Closes the open connection; the next call reopens it.
     */
    public void closeDatabase() {
        close();
    }
}
