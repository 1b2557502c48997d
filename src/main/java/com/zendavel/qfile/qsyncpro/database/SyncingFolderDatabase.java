/*
 * Defines SyncingFolderTable, which holds one row per syncing folder of a server. It exposes the
 * column names that SyncingFolderDatabaseManager builds its queries from, and the CREATE TABLE
 * statement for the table.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_IDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;

public final class SyncingFolderDatabase implements QCL_IDatabaseInterface
{
    public final static String TABLENAME_SYNCING_FOLDER_TABLE = "SyncingFolderTable";
    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public final static String COLUMNNAME_SYNCING_FOLDER_NAME = "syncing_folder_name";
    public final static String COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME = "syncing_folder_display_name";
    public final static String COLUMNNAME_SYNCING_FOLDER_PATH = "syncing_folder_path";
    public final static String COLUMNNAME_TIMEUSED = "time_used";
    public final static String COLUMNNAME_ISLOCAL = "is_local";
    /**
     * "if not exists" lets the statement run safely when the table is already present. is_local
     * defaults to 0, and the manager's deleteLocalItem only removes rows set to 1.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists "+ TABLENAME_SYNCING_FOLDER_TABLE +" ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_SERVER_UNIQUEID + " text not null, "
            + COLUMNNAME_SYNCING_FOLDER_NAME + " text not null, "
            + COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME + " text not null, "
            + COLUMNNAME_SYNCING_FOLDER_PATH + " text not null, "
            + COLUMNNAME_TIMEUSED + " DATETIME not null, "
            + COLUMNNAME_ISLOCAL + " INTEGER DEFAULT 0);";
    /**
     * Both upgrade hooks do nothing for this table and return false.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> result, int oldVersion, int newVersion) {
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> result, int oldVersion, int newVersion) {
        return false;
    }
}
