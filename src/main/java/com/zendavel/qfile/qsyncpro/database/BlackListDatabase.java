/*
 * Declares the SQLite table that holds block paths and file-name filters: the column names are
 * exposed as constants for callers to build queries with, and CREATE_TABLE_SQL builds the table
 * from them. The upgrade hooks do no work.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_IDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;

public final class BlackListDatabase implements QCL_IDatabaseInterface {
    public static final String TABLENAME = "BlackList";
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_uid";
    public static final String COLUMNNAME_SHARE_FOLDER_ROOT = "share_folder_root";
    public static final String COLUMNNAME_BLOCK_PATH = "block_path";
    public static final String COLUMNNAME_IS_TEAMFOLDER = "is_teamfolder";
    public static final String COLUMNNAME_FILE_FILTER = "file_filter";
    public static final String COLUMNNAME_ADDED_BY = "add_by";

    /**
     * "if not exists" lets the statement run again on a database that already has the table.
     * is_teamfolder and add_by default to 0 and file_filter to the empty string. The manager's
     * queries treat an empty file_filter as marking a block-path row, not a file-filter row.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_SERVER_UNIQUEID + " text, "
            + COLUMNNAME_SHARE_FOLDER_ROOT + " text, "
            + COLUMNNAME_BLOCK_PATH + " text, "
            + COLUMNNAME_IS_TEAMFOLDER + " INTEGER DEFAULT 0" + ","
            + COLUMNNAME_FILE_FILTER + " text DEFAULT ''" + ","
            + COLUMNNAME_ADDED_BY + " INTEGER DEFAULT 0"
            + ");";

    public BlackListDatabase() {
    }

    /**
     * Both hooks return false without touching db, arrayData or the version numbers.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return false;
    }
}
