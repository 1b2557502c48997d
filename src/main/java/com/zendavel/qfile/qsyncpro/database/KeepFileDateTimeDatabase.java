/*
 * Defines the KeepFileDateTime table: column-name constants and a CREATE TABLE statement that
 * names the nas_uid column by a literal rather than a constant. Both upgrade hooks defer unchanged
 * to the superclass.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_ServerListDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class KeepFileDateTimeDatabase extends QCL_ServerListDatabase {
    public static final String TABLENAME = "KeepFileDateTime";
    public static final String COLUMNNAME_ID = "_id";

    public static final String COLUMNNAME_FROM_PATH = "from_path";
    public static final String COLUMNNAME_FILE_NAME = "file_name";
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public static final String COLUMNNAME_MODIFY_TIME = "modify_time";

    /**
     * Every column except _id and modify_time is TEXT. The "nas_uid" literal must match the same
     * string that KeepFileDateTimeDatabaseManager uses in its queries.
     */
    public static final String CREATE_TABLE_SQL = String.format("CREATE TABLE if not exists %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s DATETIME)",
            TABLENAME, COLUMNNAME_ID, "nas_uid", COLUMNNAME_FROM_PATH, COLUMNNAME_FILE_NAME, COLUMNNAME_FILE_TOTAL_SIZE, COLUMNNAME_MODIFY_TIME);

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayListData, int oldVersion, int newVersion) {
        return super.beforeUpgradeVersion(db, context, arrayListData, oldVersion, newVersion);
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayListData, int oldVersion, int newVersion) {
        return super.afterUpgradeVersion(db, context, arrayListData, oldVersion, newVersion);
    }
}
