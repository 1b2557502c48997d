/*
 * Describes the TransferStatus SQLite table: its column name constants, the CREATE TABLE and index
 * statements built from them, and the upgrade hook that brings an older file up to the current
 * layout. beforeUpgradeVersion enters its switch at the stored version and falls through every
 * later case, so each needed step runs in order, each inside its own transaction. The getters at
 * the end hand this table's name and key column names to
 * AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn, so code written against the base class reaches
 * this table.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.AbsQsyncDatabase;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class QsyncTransferDatabase extends AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface {

    /**
     * Private suffix shared by the three snapshot columns below; for example "task_status" plus
     * "_prev" gives "task_status_prev".
     */
    private static final String COLUMNNAME_PREV = "_prev";
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";

    public static final String COLUMNNAME_SERVER_NAME = "server_name";
    public static final String COLUMNNAME_FILE_NAME = "file_name"; // no suffix file name.
    public static final String COLUMNNAME_EXTENSION = "extension"; // suffix file name.
    /**
     * Declared as text in CREATE_TABLE_SQL, so SQLite stores the size as a string.
     */
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public static final String COLUMNNAME_FROM_PATH = "from_path";
    public static final String COLUMNNAME_TO_PATH = "to_path";
    public static final String COLUMNNAME_DISPLAY_PATH = "display_path";

    /**
     * Private suffix for the two new-path columns below, giving the column names new_remotePath
     * and new_localPath; both default to an empty string rather than NULL.
     */
    private static final String COLUMNNAME_NEW_PATH = "Path";
    public static final String COLUMNNAME_NEW_REMOTEPATH = "new_remote" + COLUMNNAME_NEW_PATH;
    public static final String COLUMNNAME_NEW_LOCALPATH = "new_local" + COLUMNNAME_NEW_PATH;
    public static final String COLUMNNAME_DOWNLOAD_DEST = "download_dest";

    public static final String COLUMNNAME_LOGID = "log_id"; // log id in DB.
    public static final String COLUMNNAME_TASK_STATUS = "task_status";
    /**
     * Composes to "task_status_prev_paused"; like the secondary status column, it defaults to 0 in
     * the table.
     */
    public static final String COLUMNNAME_TASK_STATUS_PREV_PAUSED = COLUMNNAME_TASK_STATUS + "_prev_paused";
    public static final String COLUMNNAME_TASK_STATUS_SECONDARY = COLUMNNAME_TASK_STATUS + "_secondary";
    public static final String COLUMNNAME_TASK_TODO = "task_todo"; // task to do.
    public static final String COLUMNNAME_ACTION_TYPE = "action_type";
    public static final String COLUMNNAME_TASK_STATUS_PREV = COLUMNNAME_TASK_STATUS + COLUMNNAME_PREV;
    public static final String COLUMNNAME_TASK_TODO_PREV = COLUMNNAME_TASK_TODO + COLUMNNAME_PREV;
    public static final String COLUMNNAME_ACTION_TYPE_PREV = COLUMNNAME_ACTION_TYPE + COLUMNNAME_PREV;
    public static final String COLUMNNAME_CONTENT_TYPE = "content_type";
    public static final String COLUMNNAME_INSERT_TIME = "insert_time"; // insert time.
    public static final String COLUMNNAME_MODIFY_TIME = "modify_time"; // modify time.
    public static final String COLUMNNAME_COMPLETE_TIME = "complete_time"; // complete time.
    public static final String COLUMNNAME_IMAGE_URL = "image_url";
    public static final String COLUMNNAME_FILE_ID = "file_id";
    public static final String COLUMNNAME_TYPE = "type";
    public static final String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    /**
     * Two distinct columns, nas_uid and NasUserUid; getCOLUMNNAME_NASUID and
     * getCOLUMNNAME_NAS_USER_ID return them respectively.
     */
    public static final String COLUMNNAME_NASUID = "nas_uid";
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public static final String COLUMNNAME_DEVICE_WIPED = "device_wiped";
    public static final String COLUMNNAME_UPLOAD_ID = "upload_id";

    /**
     * The constant name drops the "_type" that the column name "folder_sync_type" carries;
     * getCOLUMNNAME_FOLDER_SYNC_TYPE returns it.
     */
    public static final String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";

    /**
     * Added by the version 4 step for older files; it defaults to 0 both there and in
     * CREATE_TABLE_SQL.
     */
    public static final String COLUMNNAME_IS_ON_CONFLICT = "is_on_conflict";

    public static final String TABLENAME = "TransferStatus";
    /**
     * "if not exists" makes this a no-op on a file that already has the table, so it never alters
     * an older layout; that work is left to beforeUpgradeVersion. A table built here already
     * includes is_on_conflict, which is why the version 4 step checks for the column before adding
     * it.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLENAME
                    + " ("
                    + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
                    + COLUMNNAME_SERVER_UNIQUEID + " text not null, "
                    + COLUMNNAME_SERVER_NAME + " text, "
                    + COLUMNNAME_FILE_NAME + " text not null, "
                    + COLUMNNAME_EXTENSION + " text not null, "
                    + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
                    + COLUMNNAME_FROM_PATH + " text, "
                    + COLUMNNAME_TO_PATH + " text, "
                    + COLUMNNAME_DISPLAY_PATH + " text, "
                    + COLUMNNAME_NEW_REMOTEPATH + " text DEFAULT '', "
                    + COLUMNNAME_NEW_LOCALPATH + " text DEFAULT '', "
                    + COLUMNNAME_DOWNLOAD_DEST + " text, "
                    + COLUMNNAME_LOGID + " INTEGER, "
                    + COLUMNNAME_TASK_STATUS + " INTEGER default 0, "
                    + COLUMNNAME_TASK_STATUS_PREV_PAUSED + " INTEGER default 0, "
                    + COLUMNNAME_TASK_STATUS_SECONDARY + " INTEGER default 0, "
                    + COLUMNNAME_TASK_TODO + " text, "
                    + COLUMNNAME_ACTION_TYPE + " INTEGER not null default 0, "
                    + COLUMNNAME_TASK_STATUS_PREV + " INTEGER default 0, "
                    + COLUMNNAME_TASK_TODO_PREV + " text, "
                    + COLUMNNAME_ACTION_TYPE_PREV + " INTEGER, "
                    + COLUMNNAME_CONTENT_TYPE + " text, "
                    + COLUMNNAME_INSERT_TIME + " DATETIME, "
                    + COLUMNNAME_MODIFY_TIME + " DATETIME, "
                    + COLUMNNAME_COMPLETE_TIME + " DATETIME, "
                    + COLUMNNAME_IMAGE_URL + " text, "
                    + COLUMNNAME_FILE_ID + " text, "
                    + COLUMNNAME_TYPE + " text, "
                    + COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, "
                    + COLUMNNAME_NASUID + " text, "
                    + COLUMNNAME_NAS_USER_ID + " text, "
                    + COLUMNNAME_DEVICE_WIPED + " text, "
                    + COLUMNNAME_UPLOAD_ID + " text, "
                    + COLUMNNAME_FOLDER_SYNC + " INTEGER default 0, "
                    + COLUMNNAME_IS_ON_CONFLICT + " INTEGER default 0);";

    /**
     * Composite index with task_status as its leading column, then insert_time and
     * folder_sync_type. SQLite can use it for lookups that fix task_status, alone or together with
     * the later columns in order. IF NOT EXISTS lets the statement run against a file that already
     * has the index without raising an error.
     */
    public static final String CREATE_TASK_STATUS_INDEX = String.format(Locale.ENGLISH,
                                                                        "CREATE INDEX IF NOT EXISTS idx_task_status ON %s(%s, %s, %s);",
                                                                        TABLENAME,
                                                                        COLUMNNAME_TASK_STATUS,
                                                                        COLUMNNAME_INSERT_TIME,
                                                                        COLUMNNAME_FOLDER_SYNC);

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // The cases have no break statements, so entering at case 1 with newVersion 4 runs steps
        // 2, 3 and 4, while entering at 3 or 4 runs only the step 4 check. An oldVersion outside 1
        // to 4 lands in default and changes nothing.
        switch (oldVersion) {
            case 1:
                if (newVersion > 1) {
                    // Each step commits on its own. endTransaction in the finally block rolls back
                    // unless setTransactionSuccessful was reached, so a failed step leaves no
                    // partial change.
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion2(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                        // The finally block still ends the transaction before this return. The
                        // remaining steps are skipped, yet the caller gets true, just as on
                        // success.
                        return true;
                    }
                    finally {
                        db.endTransaction();
                    }
                }
            // There is no break above, so control falls into this case after the version 2 step.
            case 2:
                if (newVersion > 2) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion3(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                        return true;
                    }
                    finally {
                        db.endTransaction();
                    }
                }
            case 3:
            case 4:
                // The column may be missing from a version 3 or a version 4 file; the step
                // checks for it first.
                if (newVersion > 3) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion4(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        // Unlike the earlier steps, a failure here is only logged, and control
                        // continues on to the return true below.
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                    }
                    finally {
                        db.endTransaction();
                    }
                }
            default:
        }
        // Reached after all steps succeed and also after a logged failure in the version 4 step,
        // so the value alone does not show whether any step ran.
        return true;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // Returns false and makes no change after the upgrade, for any version pair.
        return false;
    }

    /**
     * Runs no statements, so the version 2 case only opens and commits an empty transaction around
     * it.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {

    }

    /**
     * Like the version 2 step, this runs no statements.
     */
    private void upgradeDatabaseToVersion3(SQLiteDatabase db) {

    }

    /**
     * Existing rows read is_on_conflict as 0. A table that already has the column, as one built
     * from CREATE_TABLE_SQL does, is left as it is.
     */
    private void upgradeDatabaseToVersion4(SQLiteDatabase db) {
        // LIMIT 0 returns no rows, but the cursor still lists every column of the table.
        // getColumnIndex therefore answers whether is_on_conflict exists, with -1 meaning it does
        // not.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLENAME + " LIMIT 0", null);
        try {
            if (cursor.getColumnIndex(COLUMNNAME_IS_ON_CONFLICT) != -1) {
                return;
            }
        } finally {
            // Closing in finally covers the early return above as well as the path that goes on to
            // ALTER TABLE.
            cursor.close();
        }
        String sql = "ALTER TABLE " + TABLENAME +
                         " ADD " + COLUMNNAME_IS_ON_CONFLICT +
                         " INTEGER DEFAULT 0";
        // Any SQL error is thrown back to beforeUpgradeVersion, which logs it and lets the
        // transaction roll back.
        db.execSQL(sql);
    }

    /**
     * These overrides give the base class this table's name and the column names it needs. Each
     * returns one of the constants above, so renaming a constant changes the name the base class
     * receives.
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
