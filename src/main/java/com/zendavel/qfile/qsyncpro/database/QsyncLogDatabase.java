/*
 * Defines the Qsynclog table of sync log entries and tells the shared base column class which of
 * its columns fill the common roles. Several roles use different names from the offline file
 * table, such as server_uid for the server id and filepath for the source path. The class is not
 * final because the pause table reuses its columns and overrides only the table name and the
 * upgrade hooks.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.AbsQsyncDatabase;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QsyncLogDatabase extends AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface {
    public final static String TABLENAME = "Qsynclog";
    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_LOGID = "log_id";
    public final static String COLUMNNAME_USER = "user";
    public final static String COLUMNNAME_OLD_FILEPATH = "old_filepath";
    public final static String COLUMNNAME_FILEPATH = "filepath";
    public final static String COLUMNNAME_FILE_LOCALPATH = "file_local_path";
    public final static String COLUMNNAME_DISPLAYPATH = "display_path";
    public final static String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public final static String COLUMNNAME_MODIFY_TIME = "modify_time";
    public final static String COLUMNNAME_ACTION = "action";
    public final static String COLUMNNAME_IS_FOLDER = "is_folder";
    public final static String COLUMNNAME_DEVICE = "device";
    public final static String COLUMNNAME_NASUID = "nas_uid";
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public final static String COLUMNNAME_SERVER_UNIQUE_ID = "server_uid";
    public static final String COLUMNNAME_SYNC_TYPE = "sync_type";

    /**
     * Has no not-null constraints, so any column may be left out on insert; is_folder defaults to
     * 0 and the rest to NULL. The column order matters to code that copies rows between this table
     * and the pause table with SELECT *.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_LOGID + " INTEGER, " +
            COLUMNNAME_USER + " text, " +
            COLUMNNAME_OLD_FILEPATH + " text, " +
            COLUMNNAME_FILEPATH + " text, " +
            COLUMNNAME_FILE_LOCALPATH + " text, " +
            COLUMNNAME_DISPLAYPATH + " text, " +
            COLUMNNAME_FILE_TOTAL_SIZE + " text, " +
            COLUMNNAME_MODIFY_TIME + " DATETIME, " +
            COLUMNNAME_ACTION + " INTEGER, " +
            COLUMNNAME_IS_FOLDER + " INTEGER DEFAULT 0, " +
            COLUMNNAME_DEVICE + " text, " +
            COLUMNNAME_NASUID + " text, " +
            COLUMNNAME_NAS_USER_ID + " text, " +
            COLUMNNAME_SERVER_UNIQUE_ID + " text, " +
            COLUMNNAME_SYNC_TYPE + " INTEGER " +
            ");";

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
        return COLUMNNAME_SERVER_UNIQUE_ID;
    }

    @Override
    protected String getCOLUMNNAME_NASUID() {
        return COLUMNNAME_NASUID;
    }

    @Override
    protected String getCOLUMNNAME_NAS_USER_ID() {
        return COLUMNNAME_NAS_USER_ID;
    }

    /**
     * The log table defines no file-name column, so this returns an empty string in place of a
     * column name.
     */
    @Override
    protected String getCOLUMNNAME_FILE_NAME() {
        return "";
    }

    /**
     * The base class's from-path role maps onto filepath here, and its folder sync type role maps
     * onto sync_type below.
     */
    @Override
    protected String getCOLUMNNAME_FROM_PATH() {
        return COLUMNNAME_FILEPATH;
    }

    @Override
    protected String getCOLUMNNAME_FOLDER_SYNC_TYPE() {
        return COLUMNNAME_SYNC_TYPE;
    }

    /**
     * Only a stored version of 0 with a higher target runs a step. That step runs inside its own
     * transaction, which commits only if the step does not throw; a failure is logged and rolled
     * back. Any other version passes straight through, and the method returns true in every case.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
        switch (strUpgradeFromVersion){
            case 0:
                if (strUpgradeToVersion > 0) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion1(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                    } finally {
                        db.endTransaction();
                    }
                }
        }
        return true;
    }

    private void upgradeDatabaseToVersion1(SQLiteDatabase db){
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
        return false;
    }
}
