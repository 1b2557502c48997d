package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The per-server transfer policies (copy/move, upload and download overwrite rules), one row per
 * server unique id, in the common database file. The caller closes the cursor of {@link #query}.
 */
public class QCL_QfileServerExtraInfoDatabaseManager extends QCL_SQLiteDatabaseManager {
    private static final String TABLE = "qfile_server_extra_info";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE
            + " (_id INTEGER primary key autoincrement, unique_id text not null, copymove_policy INTEGER,"
            + " upload_policy INTEGER, download_policy INTEGER)";

    public QCL_QfileServerExtraInfoDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, getDefaultDatabaseName(context), factory, getDefaultDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    public Cursor query(String uniqueId) {
        return getReadableDatabase().query(TABLE, null, "unique_id=?", new String[]{uniqueId}, null, null, null);
    }

    public int getCount(String uniqueId) {
        try (Cursor cursor = query(uniqueId)) {
            return cursor.getCount();
        }
    }

    public void insert(ContentValues values) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().insert(TABLE, null, values);
        }
    }

    public void update(ContentValues values, String uniqueId) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().update(TABLE, values, "unique_id=?", new String[]{uniqueId});
        }
    }

    public void delete(String uniqueId) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().delete(TABLE, "unique_id=?", new String[]{uniqueId});
        }
    }
}
