/*
 * Opens the app's SQLite file through SQLiteOpenHelper and declares one queue table for downloads
 * and one for uploads. Both tables come from fixed CREATE statements, which onCreate runs on a new
 * file and onUpgrade runs again on a version change.
 */
package com.zendavel.qfilehd.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tablet app's database ("qfile_db"): the download and upload queues (downloadinfotable,
 * uploadinfotable), one row a queued file with the server it comes from, the source and target
 * paths, the policies and the task status. The table managers (DownloadDatabaseManager,
 * UploadDatabaseManager) run their statements on it.
 */
public class QfileDatabaseManager extends SQLiteOpenHelper {

    /**
     * Every column except the autoincrement _id is TEXT, so sizes, policies, statuses and times
     * are stored and compared as strings.
     */
    private static final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS downloadinfotable ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT, server_name TEXT, server_host TEXT, "
            + "server_local_ip TEXT, server_mycloudnas_name TEXT, server_ddns TEXT, server_external_ip TEXT, "
            + "server_port TEXT, ssl_login TEXT, user_name TEXT, password TEXT, source_file_name TEXT, "
            + "destination_file_name TEXT, from_path TEXT, from_path_display TEXT, to_path TEXT, content_type TEXT, file_size TEXT, "
            + "network_policy TEXT, overwrite_policy TEXT, task_status TEXT, task_action TEXT, insert_time TEXT, "
            + "modify_time TEXT, complete_time TEXT)";

    /**
     * Uses the same server and task columns in a different order, with to_path_display instead of
     * from_path_display and an extra is_thumbnail column.
     */
    private static final String CREATE_UPLOAD_TABLE = "CREATE TABLE IF NOT EXISTS uploadinfotable ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT, server_name TEXT, server_host TEXT, "
            + "server_local_ip TEXT, server_mycloudnas_name TEXT, server_ddns TEXT, server_external_ip TEXT, "
            + "server_port TEXT, ssl_login TEXT, user_name TEXT, password TEXT, file_size TEXT, "
            + "source_file_name TEXT, destination_file_name TEXT, from_path TEXT, to_path TEXT, "
            + "to_path_display TEXT, task_status TEXT, task_action TEXT, content_type TEXT, insert_time TEXT, "
            + "modify_time TEXT, complete_time TEXT, network_policy TEXT, overwrite_policy TEXT, "
            + "is_thumbnail TEXT)";

    public QfileDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_TABLE);
        db.execSQL(CREATE_UPLOAD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS leaves an existing table untouched, rows and columns alike, so a version
        // bump only creates tables that are missing from the file.
        db.execSQL(CREATE_DOWNLOAD_TABLE);
        db.execSQL(CREATE_UPLOAD_TABLE);
    }
}
