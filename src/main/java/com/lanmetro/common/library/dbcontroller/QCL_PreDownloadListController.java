/*
 * Keeps cache records as a process-wide singleton over the default database file and version, one
 * row per server id and file name, with the NAS and cache file times. The table is created in both
 * onCreate and onOpen with IF NOT EXISTS, so it appears even when the shared file already existed
 * and onCreate never runs for it. Reads and writes take the base class's mDatabaseLock, so threads
 * do not interleave with the delete-then-insert of a replace.
 */
package com.lanmetro.common.library.dbcontroller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.database.data.QCL_PreDownloadInfo;

/**
 * The list of NAS files fetched into the local cache (one row per server and cached file), in the
 * common database file.
 */
public class QCL_PreDownloadListController extends QCL_SQLiteDatabaseManager {
    private static final String TABLE = "pre_download_list";
    /**
     * Has no unique constraint on server and file; insert keeps one row per pair by deleting the
     * old one first.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE
            + " (_id INTEGER primary key autoincrement, server_unique_id text, file_name text,"
            + " last_nas_file_time text, last_cache_file_time text)";

    private static QCL_PreDownloadListController sInstance;

    private QCL_PreDownloadListController(Context context) {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }

    /**
     * Returns null if called with a null context before any instance exists; once the instance is
     * created, later contexts are ignored.
     */
    public static synchronized QCL_PreDownloadListController getInstance(Context context) {
        if (sInstance == null && context != null) {
            // Prefers the application context so the long-lived singleton holds no shorter-lived
            // context.
            sInstance = new QCL_PreDownloadListController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs on every open, which covers a database file made earlier without this table.
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    /** Stores the info, replacing an older row of the same server and file. */
    public void insert(QCL_PreDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("server_unique_id", info.getmServeruniqueId());
        values.put("file_name", info.getFileName());
        values.put("last_nas_file_time", info.getmLastNASFileTime());
        values.put("last_cache_file_time", info.getmLastCacheFileTime());
        // The delete and insert share one lock hold, so no other locked call sees the pair missing
        // or doubled.
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            // Example: storing a second record for server "s1" and file "a.mp4" first removes the
            // old row, leaving exactly one.
            db.delete(TABLE, "server_unique_id=? and file_name=?", new String[]{info.getmServeruniqueId(), info.getFileName()});
            db.insert(TABLE, null, values);
        }
    }

    /** The info of one cached file, or null. */
    public QCL_PreDownloadInfo query(String serverUniqueId, String fileName) {
        synchronized (mDatabaseLock) {
            // try-with-resources closes the cursor on every return path, including the null one.
            try (Cursor cursor = getReadableDatabase().query(TABLE, null, "server_unique_id=? and file_name=?",
                    new String[]{serverUniqueId, fileName}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // Server id and file name are taken from the arguments, since the query matched
                // them exactly; only the two times are read from the row.
                QCL_PreDownloadInfo info = new QCL_PreDownloadInfo();
                info.setmServeruniqueId(serverUniqueId);
                info.setFileName(fileName);
                // getColumnIndexOrThrow throws if the column is missing instead of returning -1.
                info.setmLastNASFileTime(cursor.getString(cursor.getColumnIndexOrThrow("last_nas_file_time")));
                info.setmLastCacheFileTime(cursor.getString(cursor.getColumnIndexOrThrow("last_cache_file_time")));
                return info;
            }
        }
    }

    /**
     * Removes every cached-file row of that server.
     */
    public void deleteByServer(String serverUniqueId) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().delete(TABLE, "server_unique_id=?", new String[]{serverUniqueId});
        }
    }
}
