package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Per-server settings kept beside the server list (one row per server, one column per setting,
 * such as conflict_policy), in the common database file.
 */
public class QCL_ServerProfileListDatabaseManager extends QCL_SQLiteDatabaseManager {
    private static final String TABLE = "server_profile_list";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE
            + " (_id INTEGER primary key autoincrement, server_unique_id text not null unique, conflict_policy INTEGER)";

    public QCL_ServerProfileListDatabaseManager(Context context) {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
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

    /** The setting (column) of the server, or null when the server has no profile or no such value. */
    public ContentValues query(String serverUniqueId, String column) {
        synchronized (mDatabaseLock) {
            try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, "server_unique_id=?",
                    new String[]{serverUniqueId}, null, null, null)) {
                if (!cursor.moveToFirst() || cursor.isNull(0)) {
                    return null;
                }
                ContentValues values = new ContentValues();
                values.put(column, cursor.getInt(0));
                return values;
            }
        }
    }

    /** Stores the settings of the server, adding its profile when it has none. */
    public void insertOrUpdate(ContentValues values, String serverUniqueId) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            if (db.update(TABLE, values, "server_unique_id=?", new String[]{serverUniqueId}) == 0) {
                ContentValues row = new ContentValues(values);
                row.put("server_unique_id", serverUniqueId);
                db.insert(TABLE, null, row);
            }
        }
    }
}
