/*
 * Describes the SyncedViewInfoTable SQLite table: its column name constants, the CREATE TABLE
 * statement built from them, and getters that pass the table and key column names to
 * AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn. Both upgrade hooks return false without touching
 * the database, so this class changes no existing table on a version change.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.AbsQsyncDatabase;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shares most column names and getters with the TransferStatus class, but adds time_used and has
 * none of the task, path-change or conflict columns.
 */
public final class SyncedViewDatabase extends AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface {
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";

    public static final String COLUMNNAME_SERVER_NAME = "server_name";
    public static final String COLUMNNAME_FILE_NAME = "file_name"; // no suffix file name.
    public static final String COLUMNNAME_EXTENSION = "extension"; // suffix file name.
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public static final String COLUMNNAME_FROM_PATH = "from_path";
    public static final String COLUMNNAME_TO_PATH = "to_path";
    public static final String COLUMNNAME_CONTENT_TYPE = "content_type";
    public static final String COLUMNNAME_INSERT_TIME = "insert_time"; // insert time.
    public static final String COLUMNNAME_MODIFY_TIME = "modify_time"; // modify time.
    public static final String COLUMNNAME_COMPLETE_TIME = "complete_time"; // complete time.
    public static final String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    /**
     * Two distinct columns, nas_uid and NasUserUid, which getCOLUMNNAME_NASUID and
     * getCOLUMNNAME_NAS_USER_ID return respectively.
     */
    public static final String COLUMNNAME_NASUID = "nas_uid";
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    /**
     * Declared DATETIME in the table, which gives it numeric affinity in SQLite.
     */
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    public static final String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";
    /**
     * This is the only table constant here; getTableName returns it, so the base class works on
     * this table.
     */
    public static final String TABLENAME_SYNCED_VIEW_TABLE = "SyncedViewInfoTable";

    /**
     * "if not exists" makes this a no-op when the table already exists, and neither upgrade hook
     * adds columns, so nothing in this class adds a new column to a table created earlier.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLENAME_SYNCED_VIEW_TABLE
                    + " ("
                    + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
                    + COLUMNNAME_SERVER_UNIQUEID + " text not null, "
                    + COLUMNNAME_SERVER_NAME + " text, "
                    + COLUMNNAME_FILE_NAME + " text not null, "
                    + COLUMNNAME_EXTENSION + " text not null, "
                    + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
                    + COLUMNNAME_FROM_PATH + " text, "
                    + COLUMNNAME_TO_PATH + " text, "
                    + COLUMNNAME_CONTENT_TYPE + " text, "
                    + COLUMNNAME_INSERT_TIME + " DATETIME, "
                    + COLUMNNAME_MODIFY_TIME + " DATETIME, "
                    + COLUMNNAME_COMPLETE_TIME + " DATETIME, "
                    + COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, "
                    + COLUMNNAME_NASUID + " text, "
                    + COLUMNNAME_NAS_USER_ID + " text, "
                    + COLUMNNAME_TIMEUSED + " DATETIME, "
                    + COLUMNNAME_FOLDER_SYNC + " INTEGER default 0);";

    /**
     * Returns false for every version pair and runs no SQL, as does afterUpgradeVersion below.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return false;
    }

    /**
     * Each getter returns one of the constants above; COLUMNNAME_FOLDER_SYNC supplies the
     * folder_sync_type column that getCOLUMNNAME_FOLDER_SYNC_TYPE reports.
     */
    @Override
    protected String getTableName() {
        return TABLENAME_SYNCED_VIEW_TABLE;
    }

    @Override
    protected String getCOLUMNNAME_DBID() {
        return COLUMNNAME_ID;
    }

    @Override
    protected String getCOLUMNNAME_SERVER_UNIQUEID() {
        return COLUMNNAME_SERVER_UNIQUEID;
    }

    @Override
    protected String getCOLUMNNAME_NASUID() {
        return COLUMNNAME_NASUID;
    }

    @Override
    protected String getCOLUMNNAME_NAS_USER_ID() {
        return COLUMNNAME_NAS_USER_ID;
    }

    @Override
    protected String getCOLUMNNAME_FILE_NAME() {
        return COLUMNNAME_FILE_NAME;
    }

    @Override
    protected String getCOLUMNNAME_FROM_PATH() {
        return COLUMNNAME_FROM_PATH;
    }

    @Override
    protected String getCOLUMNNAME_FOLDER_SYNC_TYPE() {
        return COLUMNNAME_FOLDER_SYNC;
    }
}
