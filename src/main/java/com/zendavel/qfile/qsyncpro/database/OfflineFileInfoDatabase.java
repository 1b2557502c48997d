/*
 * Describes the SQLite storage for offline file tasks: the table definition, two read-only views
 * derived from it, and the column names that the shared base column class asks for through its
 * getter overrides. The create statements are public constants for other code to execute. Each one
 * says "if not exists", so running it again on an existing database changes nothing. Schema
 * migrations go through beforeUpgradeVersion, which walks the per-version steps in ascending
 * order, each step in its own transaction.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.AbsQsyncDatabase;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public final class OfflineFileInfoDatabase extends AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface{

    final public static String TABLENAME_OFFLINE_FILE_INFO_TABLE = "OfflineFileInfoTable";

    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public final static String COLUMNNAME_SERVER_NAME = "server_name";
    public final static String COLUMNNAME_FILE_NAME = "file_name";
    public final static String COLUMNNAME_EXTENSION = "extension";
    public final static String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public final static String COLUMNNAME_FROM_PATH = "from_path";
    public final static String COLUMNNAME_TO_PATH = "to_path";
    public final static String COLUMNNAME_DISPLAY_PATH = "display_path";
    public final static String COLUMNNAME_PARENT_DIR = "parent_dir";
    public final static String COLUMNNAME_OLD_PATH = "old_path";
    public final static String COLUMNNAME_TASK_STATUS = "task_status";
    public final static String COLUMNNAME_TASK_ACTION = "task_action";
    public final static String COLUMNNAME_TASK_TODO = "task_todo";
    public final static String COLUMNNAME_CONTENT_TYPE = "content_type";
    public final static String COLUMNNAME_LINK_ID = "link_id";
    public final static String COLUMNNAME_DURATION = "duration";
    public final static String COLUMNNAME_INSERT_TIME = "insert_time";
    public final static String COLUMNNAME_MODIFY_TIME = "modify_time";
    public final static String COLUMNNAME_COMPLETE_TIME = "complete_time";
    public final static String COLUMNNAME_NETWORK_POLICY = "network_policy";
    public final static String COLUMNNAME_OVERWRITE_POLICY = "overwrite_policy";
    public final static String COLUMNNAME_CONFLICT_POLICY = "conflict_policy";
    public final static String COLUMNNAME_IMAGE_URL = "image_url";
    public final static String COLUMNNAME_FILE_ID = "file_id";
    public final static String COLUMNNAME_TYPE = "type";
    public final static String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    public final static String COLUMNNAME_NASUID = "nas_uid";
    public final static String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public final static String COLUMNNAME_DEVICE_WIPED = "device_wiped";
    public final static String COLUMNNAME_TIMEUSED = "time_used";
    public final static String COLUMNNAME_MARK_DELETED = "mark_deleted";
    public final static String COLUMNNAME_SET_OFFLINE = "setOffline";
    public final static String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";

    /**
     * Output column names of the two views below, not columns of the table itself; queries against
     * the views must use these names.
     */
    public final static String COLUMNNAME_VIEW_TEAMFOLDER = "teamFolder";
    public final static String COLUMNNAME_VIEW_PATHPREFIX = "PathPrefix";

    /**
     * server_unique_id, file_name and extension are declared not null, so SQLite rejects an insert
     * that leaves any of them out. A row inserted without the flag columns gets setOffline 1 but
     * mark_deleted, folder_sync_type, task_status and the three policies 0. The file size is
     * stored as text, so numeric comparisons on it need a cast.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_SERVER_UNIQUEID + " text not null, " +
            COLUMNNAME_SERVER_NAME + " text, " +
            COLUMNNAME_FILE_NAME + " text not null, " +
            COLUMNNAME_EXTENSION + " text not null, " +
            COLUMNNAME_FILE_TOTAL_SIZE + " text, " +
            COLUMNNAME_FROM_PATH + " text, " +
            COLUMNNAME_TO_PATH + " text, " +
            COLUMNNAME_DISPLAY_PATH + " text, " +
            COLUMNNAME_PARENT_DIR + " text, " +
            COLUMNNAME_OLD_PATH + " text, " +
            COLUMNNAME_TASK_STATUS + " INTEGER default 0, " +
            COLUMNNAME_TASK_ACTION + " text, " +
            COLUMNNAME_TASK_TODO + " text, " +
            COLUMNNAME_CONTENT_TYPE + " text, " +
            COLUMNNAME_LINK_ID + " text, " +
            COLUMNNAME_DURATION + " text, " +
            COLUMNNAME_INSERT_TIME + " DATETIME, " +
            COLUMNNAME_MODIFY_TIME + " DATETIME, " +
            COLUMNNAME_COMPLETE_TIME + " DATETIME, " +
            COLUMNNAME_NETWORK_POLICY + " INTEGER default 0, " +
            COLUMNNAME_OVERWRITE_POLICY + " INTEGER default 0, " +
            COLUMNNAME_CONFLICT_POLICY + " INTEGER default 0, " +
            COLUMNNAME_IMAGE_URL + " text, " +
            COLUMNNAME_FILE_ID + " text, " +
            COLUMNNAME_TYPE + " text, " +
            COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " +
            COLUMNNAME_NASUID + " text, " +
            COLUMNNAME_NAS_USER_ID + " text, " +
            COLUMNNAME_DEVICE_WIPED + " text, " +
            COLUMNNAME_TIMEUSED + " DATETIME, " +
            COLUMNNAME_MARK_DELETED + " INTEGER default 0, " +
            COLUMNNAME_SET_OFFLINE + " INTEGER default 1, " +
            COLUMNNAME_FOLDER_SYNC + " INTEGER default 0" +
            ");";

    final public static String VIEW_OFFLINEFILEINFOTABLE_TEAMFOLDER = "view_offlineFileInfoTableTeamFolder";
    public final static String CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL = String.format("CREATE VIEW if not exists %s AS SELECT * FROM\n" +
            "(\n" +
            "SELECT %s AS %s,%s,%s,%s FROM %s WHERE (from_path LIKE 'qtf://________________________________________/')\n" +
            "UNION ALL\n" +
            "SELECT %s AS %s,%s,%s,%s FROM %s WHERE (parent_dir LIKE 'qtf://________________________________________/')\n" +
            ")\n" +
            "GROUP BY %s",
            VIEW_OFFLINEFILEINFOTABLE_TEAMFOLDER,
            COLUMNNAME_FROM_PATH, COLUMNNAME_VIEW_TEAMFOLDER, COLUMNNAME_SERVER_UNIQUEID, COLUMNNAME_NASUID, COLUMNNAME_NAS_USER_ID, TABLENAME_OFFLINE_FILE_INFO_TABLE,
            COLUMNNAME_PARENT_DIR, COLUMNNAME_VIEW_TEAMFOLDER, COLUMNNAME_SERVER_UNIQUEID, COLUMNNAME_NASUID, COLUMNNAME_NAS_USER_ID, TABLENAME_OFFLINE_FILE_INFO_TABLE,
            COLUMNNAME_VIEW_TEAMFOLDER);

    final private static String HOMEQSYNC = "/home/.Qsync/";
    final public static String VIEW_OFFLINEFILEINFOTABLE_PATHPREFIX = "view_offlineFileInfoTable_PathPrefix";
    /**
     * For rows with folder_sync_type 2, yields the leading prefix of from_path together with the
     * server id. A path matching HOMEQSYNC followed by % is cut to exactly HOMEQSYNC. Any other
     * path is cut just after its second slash. For "/share/docs/a.txt", substr from position 2 is
     * "share/docs/a.txt", instr finds '/' at 6, and substr(from_path, 1, 7) gives "/share/". A
     * path with no slash after its first character gives instr 0, so only its first character is
     * kept. UNION drops duplicate prefix and server pairs.
     */
    final public static String CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL = String.format("CREATE VIEW if not exists %s AS SELECT substr(%s, 1, length(\"%s\")) AS %s, %s FROM %s WHERE %s LIKE \"%s\" and %s = 2\n" +
                    "UNION SELECT substr(%s, 1, instr(substr(%s, 2), '/') + 1) AS %s, %s FROM %s WHERE %s NOT LIKE \"%s\" and %s = 2",
            VIEW_OFFLINEFILEINFOTABLE_PATHPREFIX,
            COLUMNNAME_FROM_PATH, HOMEQSYNC, COLUMNNAME_VIEW_PATHPREFIX, COLUMNNAME_SERVER_UNIQUEID, TABLENAME_OFFLINE_FILE_INFO_TABLE, COLUMNNAME_FROM_PATH, HOMEQSYNC + "%", COLUMNNAME_FOLDER_SYNC,
            COLUMNNAME_FROM_PATH, COLUMNNAME_FROM_PATH, COLUMNNAME_VIEW_PATHPREFIX, COLUMNNAME_SERVER_UNIQUEID, TABLENAME_OFFLINE_FILE_INFO_TABLE, COLUMNNAME_FROM_PATH, HOMEQSYNC + "%", COLUMNNAME_FOLDER_SYNC);


    @Override
    public String getTableName() {
        return TABLENAME_OFFLINE_FILE_INFO_TABLE;
    }

    /**
     * Runs the upgrade steps from the stored version up to the target with a fall-through switch:
     * control enters at the matching case and, without a break, falls into every later case. Each
     * step commits only when it finishes without throwing; otherwise endTransaction in finally
     * rolls that step back. Going from 3 to 7, steps 5, 6 and 7 run, and step 8 is skipped because
     * 7 is not greater than 7. A from-version with no matching case runs nothing. True is returned
     * either way.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db , Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
        // A failed step stops the remaining upgrade steps
        switch (strUpgradeFromVersion){
            // Versions 1 to 4 share one entry point, so all of them begin with the version 5 step.
            case 1:
            case 2:
            case 3:
            case 4:
                // Each step is guarded by the target version, so an upgrade to 5 runs only this
                // step, then passes through the later cases doing nothing until the final break.
                if (strUpgradeToVersion > 4) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion5(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                        // This break leaves the whole switch, but the finally block still ends the
                        // transaction first, so the failed step is rolled back before the method
                        // returns.
                        break;
                    } finally {
                        db.endTransaction();
                    }
                }
            case 5:
                if (strUpgradeToVersion > 5) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion6(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                        break;
                    } finally {
                        db.endTransaction();
                    }
                }
            case 6:
                if (strUpgradeToVersion > 6) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion7(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                        break;
                    } finally {
                        db.endTransaction();
                    }
                }
            case 7:
                if( strUpgradeToVersion > 7 ) {
                    db.beginTransaction();
                    try{
                        upgradeDatabaseToVersion8(db);
                        db.setTransactionSuccessful();
                    }catch ( Throwable throwable ){
                        // This catch has no break of its own; the break after the if ends the
                        // switch whether or not the step failed.
                        DebugLog.log("onUpgrade, " + throwable.getMessage() );
                    }finally {
                        db.endTransaction();
                    }
                }
                break;
        }
        return true;
    }

    private void upgradeDatabaseToVersion5(SQLiteDatabase db){
    }

    private void upgradeDatabaseToVersion6(SQLiteDatabase db){
    }

    private void upgradeDatabaseToVersion7(SQLiteDatabase db){
    }

    private void upgradeDatabaseToVersion8(SQLiteDatabase db){
    }

    /**
     * These getters give the shared base column class the name to use for each role; each returns
     * this table's own constant for that role.
     */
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

    /**
     * Leaves the database untouched and returns false.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db , Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
        return false;
    }

}
