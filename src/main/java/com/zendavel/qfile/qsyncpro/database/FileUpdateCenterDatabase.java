/*
 * Defines the schema of the FileUpdateCenter table: the column-name constants, the CREATE TABLE
 * statement built from them, and overrides that return those same constants to the inherited base
 * column class. Each getter returns the constant that also appears in CREATE_TABLE_SQL, so
 * renaming a constant changes the schema and the names the getters report together. The two
 * upgrade hooks ignore their arguments and return false.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.AbsQsyncDatabase;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the shared database interface, whose upgrade hooks are the last two methods; every
 * other method here only reports a table or column name.
 */
public final class FileUpdateCenterDatabase extends AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface{

    /**
     * Used as the table name in CREATE_TABLE_SQL, by getTableName, and by
     * FileUpdateCenterDatabaseManager in all of its queries.
     */
    public static final String TABLENAME = "FileUpdateCenter";
    public static final String COLUMNNAME_ID = "_id";


    public static final String COLUMNNAME_FROM_PATH = "from_path"; //source path
    public static final String COLUMNNAME_TO_PATH = "to_path"; //destination path;

    public static final String COLUMNNAME_FILE_NAME = "file_name";
    public static final String COLUMNNAME_EXTENSION = "extension";
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";

    public static final String COLUMNNAME_TASK_STATUS ="task_status";
    public static final String COLUMNNAME_TASK_TODO = "task_todo";
    public static final String COLUMNNAME_DISPLAY_PATH = "display_path";
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public static final String COLUMNNAME_SERVER_NAME = "server_name";
    public static final String COLUMNNAME_ACTION_TYPE = "action_type";
    public static final String COLUMNNAME_ACTION_DISPLAY = "action_display";
    public static final String COLUMNNAME_CONTENT_TYPE = "content_type";
    public static final String COLUMNNAME_COMPLETE_TIME = "complete_time";

    public static final String COLUMNNAME_UPDATE_AT = "update_at";
    public static final String COLUMNNAME_NASUID = "nas_uid";
    /**
     * The stored column is spelled exactly as this literal, so any raw SQL that names it must use
     * the same spelling.
     */
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public static final String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";
    /**
     * "if not exists" lets this statement run again on an existing database without error. Rows
     * without server_unique_id, file_name or extension violate the not-null constraints and cannot
     * be inserted. task_status, update_at and folder_sync_type default to 0 when omitted.
     * file_size is stored as text.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
            + TABLENAME + " ("
            + COLUMNNAME_ID +" INTEGER primary key autoincrement, "
            + COLUMNNAME_SERVER_UNIQUEID +" text not null, "
            + COLUMNNAME_SERVER_NAME +" text, "
            + COLUMNNAME_FILE_NAME +" text not null, "
            + COLUMNNAME_EXTENSION +" text not null, "
            + COLUMNNAME_FILE_TOTAL_SIZE +" text, "
            + COLUMNNAME_FROM_PATH +" text, "
            + COLUMNNAME_TO_PATH + " text, "
            + COLUMNNAME_DISPLAY_PATH +" text, "
            + COLUMNNAME_TASK_STATUS +" INTEGER default 0, "
            + COLUMNNAME_TASK_TODO +" text, "
            + COLUMNNAME_ACTION_TYPE +" INTEGER, "
            + COLUMNNAME_ACTION_DISPLAY + " INTEGER, "
            + COLUMNNAME_CONTENT_TYPE +" text, "
            + COLUMNNAME_COMPLETE_TIME +" DATETIME, "
            + COLUMNNAME_UPDATE_AT +" INTEGER default 0, "
            + COLUMNNAME_NASUID + " text, "
            + COLUMNNAME_NAS_USER_ID + " text, "
            + COLUMNNAME_FOLDER_SYNC + " INTEGER default 0"
            + ");";

    /**
     * The protected getters below pair one-to-one with the constants, so the base class sees the
     * same names as the CREATE statement.
     */
    @Override
    protected String getTableName() {
        return TABLENAME;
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
    protected String getCOLUMNNAME_NASUID() { return COLUMNNAME_NASUID; }
    @Override
    protected String getCOLUMNNAME_NAS_USER_ID() { return COLUMNNAME_NAS_USER_ID; }
    @Override
    protected String getCOLUMNNAME_FILE_NAME() {
        return COLUMNNAME_FILE_NAME;
    }
    @Override
    protected String getCOLUMNNAME_FROM_PATH() {
        return COLUMNNAME_FROM_PATH;
    }
    @Override
    protected String getCOLUMNNAME_FOLDER_SYNC_TYPE() {return COLUMNNAME_FOLDER_SYNC;}
    /**
     * Neither hook reads the database, context or row list; both always return false.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayListData, int oldVersion, int newVersion) {
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayListData, int oldVersion, int newVersion) {
        return false;
    }
}
