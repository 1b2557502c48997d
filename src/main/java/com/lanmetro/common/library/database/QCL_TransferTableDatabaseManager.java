/*
 * Keeps one task table per subclass in the shared default database file, built from the column
 * list the subclass passes in. The same CREATE TABLE if not exists statement runs from both
 * onCreate and onOpen, so the table appears even when another manager created the file first.
 * Every read and write holds mDatabaseLock, and update can stamp a finish time before writing.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the download, upload and auto-upload task tables in the common database file: one row
 * per queued file, written as the ContentValues the transfer process builds. Values always go in
 * as selection arguments.
 */
abstract class QCL_TransferTableDatabaseManager extends QCL_SQLiteDatabaseManager {
    private final String mTable;
    private final String mCreateSql;

    QCL_TransferTableDatabaseManager(Context context, String table, String columns) {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
        mTable = table;
        // The subclass's column text follows the _id column as it stands, so it must not declare
        // _id again.
        mCreateSql = "CREATE TABLE if not exists " + table + " (_id INTEGER primary key autoincrement, " + columns + ");";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(mCreateSql);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // onCreate runs only when the file itself is new, so a file already made for another
            // table would otherwise never get this one.
            db.execSQL(mCreateSql);
        }
    }

    public void insert(ContentValues values) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().insert(mTable, null, values);
        }
    }

    public void deleteAll() {
        synchronized (mDatabaseLock) {
            getWritableDatabase().delete(mTable, null, null);
        }
    }

    /** Deletes every row of one server. */
    public void delete(String serverId) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().delete(mTable, "server_id=?", new String[]{serverId});
        }
    }

    int count(String where, String[] args) {
        synchronized (mDatabaseLock) {
            // Only _id is fetched because just the row count is wanted; a null where counts every
            // row.
            try (Cursor cursor = getReadableDatabase().query(mTable, new String[]{"_id"}, where, args, null, null, null)) {
                return cursor.getCount();
            }
        }
    }

    void update(ContentValues values, String where, String[] args, boolean finishTask) {
        // When finishing, this adds the current local time to the caller's own values object;
        // Locale.US keeps the digits ASCII.
        if (finishTask && !values.containsKey("complete_time")) {
            values.put("complete_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
        synchronized (mDatabaseLock) {
            getWritableDatabase().update(mTable, values, where, args);
        }
    }

    void delete(String where, String[] args) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().delete(mTable, where, args);
        }
    }
}
