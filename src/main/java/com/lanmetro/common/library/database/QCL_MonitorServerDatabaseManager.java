package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * The copies of the servers that the background jobs (folder sync, auto upload) work on, one row
 * per server and sync type, kept as the server controller stores them (QBW_ServerController's
 * monitor table: uid, sync_type, data = the server as JSON).
 */
public class QCL_MonitorServerDatabaseManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "qbw_server_list.db";
    private static final String TABLE = "monitor_server";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE
            + " (uid TEXT, sync_type INTEGER, data TEXT, PRIMARY KEY(uid, sync_type))";
    private static final Gson GSON = new Gson();

    public QCL_MonitorServerDatabaseManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** Sets the NAS ids (columns nas_uid, NasUserUid of values) on every copy of the server. */
    public void update(ContentValues values, String uniqueId) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.query(TABLE, new String[]{"sync_type", "data"}, "uid=?", new String[]{uniqueId}, null, null, null)) {
            while (c.moveToNext()) {
                QCL_Server server = GSON.fromJson(c.getString(1), QCL_Server.class);
                if (server == null) {
                    continue;
                }
                if (values.containsKey("nas_uid")) {
                    server.setNASUid(values.getAsString("nas_uid"));
                }
                if (values.containsKey("NasUserUid")) {
                    server.setNasUserId(values.getAsString("NasUserUid"));
                }
                ContentValues row = new ContentValues();
                row.put("data", GSON.toJson(server));
                db.update(TABLE, row, "uid=? AND sync_type=?", new String[]{uniqueId, String.valueOf(c.getInt(0))});
            }
        }
    }
}
