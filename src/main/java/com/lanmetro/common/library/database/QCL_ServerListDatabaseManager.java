package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.qtshttpapi.loginmanager.Server;

import java.util.ArrayList;

/**
 * The saved NAS list: one row a server, keyed by its unique id, holding the whole record (as
 * JSON), when it was last changed and whether its cloud access is allowed.
 */
public class QCL_ServerListDatabaseManager extends QCL_SQLiteDatabaseManager {

    public static final String TABLE_NAME = "serverlist";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_NAME = "server_name";
    public static final String COLUMN_DATA = "server_data";
    public static final String COLUMN_MODIFIED_TIME = "modified_time";
    public static final String COLUMN_CLOUD_ACCESS_PERMISSION = "cloud_access_permission";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE_NAME + " ("
            + COLUMN_SERVER_ID + " TEXT PRIMARY KEY, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_DATA + " TEXT NOT NULL, "
            + COLUMN_MODIFIED_TIME + " INTEGER NOT NULL, "
            + COLUMN_CLOUD_ACCESS_PERMISSION + " INTEGER NOT NULL DEFAULT 1)";

    private static final Gson GSON = new Gson();

    public QCL_ServerListDatabaseManager(Context context) {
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

    private static ContentValues toValues(Server server) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SERVER_ID, server.getUniqueID());
        cv.put(COLUMN_NAME, server.getName());
        cv.put(COLUMN_DATA, GSON.toJson(new Server(server)));
        cv.put(COLUMN_MODIFIED_TIME, server.getModifiedTime());
        return cv;
    }

    /** A server read back from the list is a saved one, not new. */
    private static QCL_Server fromCursor(Cursor c) {
        QCL_Server server = new QCL_Server(GSON.fromJson(c.getString(c.getColumnIndexOrThrow(COLUMN_DATA)), Server.class));
        server.setIsNewServer(false);
        return server;
    }

    /** Adds a server; one without an id gets a new one. False when the id is taken. */
    public boolean newServer(Server server) {
        if (server.getUniqueID() == null || server.getUniqueID().isEmpty()) {
            server.setUniqueID(java.util.UUID.randomUUID().toString());
        }
        server.updateModifiedTime();
        synchronized (mDatabaseLock) {
            try {
                return getWritableDatabase().insert(TABLE_NAME, null, toValues(server)) != -1;
            } catch (Exception e) {
                DebugLog.log(e);
                return false;
            }
        }
    }

    /** Stores the server under the given id (its id may be new). False when there is no such row. */
    public boolean updateServer(String uniqueId, Server server) {
        server.updateModifiedTime();
        synchronized (mDatabaseLock) {
            try {
                return getWritableDatabase().update(TABLE_NAME, toValues(server), COLUMN_SERVER_ID + " = ?",
                        new String[]{uniqueId}) > 0;
            } catch (Exception e) {
                DebugLog.log(e);
                return false;
            }
        }
    }

    /** Like updateServer, but keeps the modified time, so the server keeps its place in the list. */
    public boolean updateServerNoChangeOrder(String uniqueId, Server server) {
        synchronized (mDatabaseLock) {
            try {
                return getWritableDatabase().update(TABLE_NAME, toValues(server), COLUMN_SERVER_ID + " = ?",
                        new String[]{uniqueId}) > 0;
            } catch (Exception e) {
                DebugLog.log(e);
                return false;
            }
        }
    }

    public boolean deleteServer(String uniqueId) {
        synchronized (mDatabaseLock) {
            return getWritableDatabase().delete(TABLE_NAME, COLUMN_SERVER_ID + " = ?", new String[]{uniqueId}) > 0;
        }
    }

    public QCL_Server getServer(String uniqueId) {
        try (Cursor c = getReadableDatabase().query(TABLE_NAME, null, COLUMN_SERVER_ID + " = ?",
                new String[]{uniqueId}, null, null, null)) {
            return c.moveToFirst() ? fromCursor(c) : null;
        }
    }

    /** The servers, the most recently changed first. */
    public ArrayList<QCL_Server> getServerList() {
        ArrayList<QCL_Server> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null,
                COLUMN_MODIFIED_TIME + " DESC")) {
            while (c.moveToNext()) list.add(fromCursor(c));
        }
        return list;
    }

    public int getServerListDataCount() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The id of the most recently changed server, or "". */
    public String getLatestServerUniqueID() {
        try (Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_SERVER_ID}, null, null, null, null,
                COLUMN_MODIFIED_TIME + " DESC", "1")) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /** Sets whether the server may be reached through the cloud; returns the number of rows changed. */
    public int setCloudAccessPermission(String uniqueId, boolean allowed) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CLOUD_ACCESS_PERMISSION, allowed ? 1 : 0);
        synchronized (mDatabaseLock) {
            return getWritableDatabase().update(TABLE_NAME, cv, COLUMN_SERVER_ID + " = ?", new String[]{uniqueId});
        }
    }

    public boolean getCloudAccessPermission(String uniqueId) {
        try (Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_CLOUD_ACCESS_PERMISSION},
                COLUMN_SERVER_ID + " = ?", new String[]{uniqueId}, null, null, null)) {
            return !c.moveToFirst() || c.getInt(0) != 0;
        }
    }

    /** Allows cloud access for every server again. */
    public void resetAllCloudAccessPermission() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CLOUD_ACCESS_PERMISSION, 1);
        synchronized (mDatabaseLock) {
            getWritableDatabase().update(TABLE_NAME, cv, null, null);
        }
    }
}
