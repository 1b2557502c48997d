package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The saved server list (the common library's server table) and the copies that the sync and auto-upload jobs
 * keep of their server, so that editing the list does not move a running job. The servers chosen
 * for photo auto-upload (Qsync / QGenie), folder auto-upload and auto-login are kept by id.
 */
public class QBW_ServerController {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_INITING = 1;
    /** The stored list was made by an older version and upgraded on init. */
    public static final int STATUS_UPGRADED = 2;

    private static final String DB_NAME = "qbw_server_list.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_MONITOR = "monitor_server";
    private static final String PREFS = "qbw_server_controller";
    private static final String KEY_QSYNC = "qsync_server_id";
    private static final String KEY_QGENIE = "qgenie_auto_upload_server_id";
    private static final String KEY_MONITOR_FOLDER = "monitor_folder_upload_server_id";
    private static final String KEY_AUTO_LOGIN = "auto_login_server_id";

    private static final Gson GSON = new Gson();
    private static volatile int sStatus = STATUS_NORMAL;
    private static DbHelper sHelper;
    private static QCL_ServerListDatabaseManager sServerList;
    /** The application the shared database objects were opened for (a new one opens them again). */
    private static Context sOpenedFor;

    private final Context mContext;

    public QBW_ServerController(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static synchronized void openFor(Context context) {
        if (sOpenedFor != context) {
            sOpenedFor = context;
            sHelper = null;
            sServerList = null;
        }
    }

    private static synchronized DbHelper helper(Context context) {
        openFor(context);
        if (sHelper == null) {
            sHelper = new DbHelper(context);
        }
        return sHelper;
    }

    private static synchronized QCL_ServerListDatabaseManager list(Context context) {
        openFor(context);
        if (sServerList == null) {
            sServerList = new QCL_ServerListDatabaseManager(context);
        }
        return sServerList;
    }

    private QCL_ServerListDatabaseManager list() {
        return list(mContext);
    }

    private SQLiteDatabase db() {
        return helper(mContext).getWritableDatabase();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Opens (and upgrades when needed) the stored list. */
    public void init() {
        sStatus = STATUS_INITING;
        boolean upgraded;
        try {
            DbHelper helper = helper(mContext);
            helper.getWritableDatabase();
            list().getWritableDatabase();
            upgraded = helper.upgraded;
        } catch (Exception e) {
            DebugLog.log(e);
            upgraded = false;
        }
        sStatus = upgraded ? STATUS_UPGRADED : STATUS_NORMAL;
    }

    public boolean isIniting() {
        return sStatus == STATUS_INITING;
    }

    public int getStatus() {
        return sStatus;
    }

    public QCL_Server getServer(String uniqueId) {
        if (uniqueId == null || uniqueId.isEmpty()) {
            return null;
        }
        return list().getServer(uniqueId);
    }

    public ArrayList<QCL_Server> getServerList() {
        return list().getServerList();
    }

    /** The saved servers linked to this QID. */
    public ArrayList<QCL_Server> getServerList(String qid) {
        ArrayList<QCL_Server> result = new ArrayList<>();
        if (qid == null || qid.isEmpty()) return result;
        for (QCL_Server server : getServerList()) {
            if (qid.equals(server.getQid())) result.add(server);
        }
        return result;
    }

    /** Saves the server under this id and keeps its place in the list. */
    public boolean updateServerNoChangeOrderToDB(String uniqueId, QCL_Server server) {
        if (uniqueId == null || uniqueId.isEmpty() || server == null) {
            return false;
        }
        return list().updateServerNoChangeOrder(uniqueId, server);
    }

    public int getServerListDataCount() {
        return list().getServerListDataCount();
    }

    /** The id of the server saved or updated last; "" when there is none. */
    public String getLatestServerUniqueID() {
        return list().getLatestServerUniqueID();
    }

    public boolean newServer(QCL_Server server) {
        return list().newServer(server) || updateServer(server.getUniqueID(), server);
    }

    /**
     * Saves the server under this id, replacing what was there. A server saved with photo
     * auto-upload on and a folder becomes the auto-upload server (QGenie's for a QGenie).
     */
    public boolean updateServer(String uniqueId, QCL_Server server) {
        if (uniqueId == null || uniqueId.isEmpty() || server == null) {
            return false;
        }
        boolean saved = list().updateServer(uniqueId, server) || list().newServer(server);
        if (saved && server.isEnableAutoUpload() && server.getPhotoAutoUploadPath() != null && !server.getPhotoAutoUploadPath().isEmpty()) {
            prefs().edit().putString(server.isQGenie() ? KEY_QGENIE : KEY_QSYNC, uniqueId).apply();
        }
        return saved;
    }

    /** Changes single fields of a saved server, named as in the stored list. */
    public boolean updateContentValue(String uniqueId, ContentValues values) {
        QCL_Server server = getServer(uniqueId);
        if (server == null) {
            return false;
        }
        for (String key : values.keySet()) {
            Object v = values.get(key);
            switch (key) {
                case "qtoken":
                    server.setQtoken(v != null ? v.toString() : "");
                    break;
                case "remember_login_first_priority":
                    server.setRememberLoginFirstPriority(Boolean.TRUE.equals(values.getAsBoolean(key)));
                    break;
                case "login_first_priority":
                    Integer priority = values.getAsInteger(key);
                    server.setLoginFirstPriority(priority != null ? priority : 0);
                    break;
                case "login_first_priority_address":
                    server.setLoginFirstPriorityAddress(v != null ? v.toString() : "");
                    break;
                default:
                    DebugLog.log("updateContentValue: unknown field " + key);
                    return false;
            }
        }
        return updateServer(uniqueId, server);
    }

    public boolean deleteServer(String uniqueId) {
        return list().deleteServer(uniqueId);
    }

    /** The copy that the job of this sync type keeps of the server. */
    public QCL_Server getMonitorServer(String uniqueId, int syncType) {
        if (uniqueId == null || uniqueId.isEmpty()) {
            return null;
        }
        try (Cursor c = db().query(TABLE_MONITOR, new String[]{"data"}, "uid=? AND sync_type=?",
                new String[]{uniqueId, String.valueOf(syncType)}, null, null, null)) {
            if (c.moveToFirst()) {
                return fromJson(c.getString(0));
            }
        }
        // A job that has no copy of its own yet works on the listed server.
        return getServer(uniqueId);
    }

    /** Saves the server as the copy of each sync type that uses it (folder sync = 0 when none does yet). */
    public void newMonitorServer(QCL_Server server) {
        if (server == null) {
            return;
        }
        ArrayList<Integer> types = new ArrayList<>();
        try (Cursor c = db().query(TABLE_MONITOR, new String[]{"sync_type"}, "uid=?",
                new String[]{server.getUniqueID()}, null, null, null)) {
            while (c.moveToNext()) {
                types.add(c.getInt(0));
            }
        }
        if (types.isEmpty()) {
            types.add(0);
        }
        for (int type : types) {
            ContentValues values = new ContentValues();
            values.put("uid", server.getUniqueID());
            values.put("sync_type", type);
            values.put("data", GSON.toJson(server));
            db().insertWithOnConflict(TABLE_MONITOR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public String getQsyncServerId() { return prefs().getString(KEY_QSYNC, ""); }
    public QCL_Server getQsyncServer() { return getServer(getQsyncServerId()); }
    public void setQsyncServerByServerID(String uniqueId) { prefs().edit().putString(KEY_QSYNC, uniqueId).apply(); }

    public String getQGenieAutoUploadServerId() { return prefs().getString(KEY_QGENIE, ""); }
    public QCL_Server getQGenieAutoUploadServer() { return getServer(getQGenieAutoUploadServerId()); }
    public void setQGenieAutoUploadServerByServerID(String uniqueId) { prefs().edit().putString(KEY_QGENIE, uniqueId).apply(); }

    public String getMonitorFolderAutoUploadServerId() { return prefs().getString(KEY_MONITOR_FOLDER, ""); }
    public QCL_Server getMonitorFolderAutoUploadServer() { return getServer(getMonitorFolderAutoUploadServerId()); }
    public void setMonitorFolderUploadServerByServerID(String uniqueId) { prefs().edit().putString(KEY_MONITOR_FOLDER, uniqueId).apply(); }

    public void setAutoLoginServerByServerID(String uniqueId) { prefs().edit().putString(KEY_AUTO_LOGIN, uniqueId).apply(); }

    private static QCL_Server fromJson(String json) {
        try {
            return GSON.fromJson(json, QCL_Server.class);
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        boolean upgraded = false;

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_MONITOR + " (uid TEXT, sync_type INTEGER, data TEXT, PRIMARY KEY(uid, sync_type))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgraded = true;
        }
    }
}
