/*
 * Defines the SmartDelete SQLite table and migrates older layouts of it. beforeUpgradeVersion
 * enters at the stored version and falls through each later case, running each step in its own
 * transaction; after a step commits, some cases also fix row data through
 * SmartDeleteDatabaseManager. Every step rebuilds the table the same way: it copies all rows into
 * a temporary table, drops the original, creates the new layout, copies the shared columns back
 * and drops the temporary table. After the version 4 step, compare files under "/.sync" are
 * cleared when a stored preference is on. Unlike the other two table classes, this one has no base
 * class.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public final class SmartDeleteDatabase implements QCL_IDatabaseInterface {
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_REMOTE_FILEPATH = "file_remote_path";
    public static final String COLUMNNAME_LOCAL_FILEPATH = "file_local_path";
    public static final String COLUMNNAME_ITEM_KEY = "item_key";
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public static final String COLUMNNAME_SERVER_UNIQUE_ID = "server_uid";
    public static final String COLUMNNAME_MODIFY_TIME = "modify_time";
    public static final String COLUMNNAME_DELETE_TIME = "delete_time";
    public static final String COLUMNNAME_IS_FOLDER = "is_folder";

    public static final String TABLENAME = "SmartDelete";
    /**
     * "if not exists" leaves an existing table untouched. The column set matches what the version
     * 4 step builds, but server_uid and modify_time appear in the other order, which matters only
     * to statements that rely on column position.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLENAME
            + " ("
                    + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
                    + COLUMNNAME_REMOTE_FILEPATH + " text, "
                    + COLUMNNAME_LOCAL_FILEPATH + " text, "
                    + COLUMNNAME_IS_FOLDER + " INTEGER default 0, "
                    + COLUMNNAME_ITEM_KEY + " INTEGER default 0, "
                    + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
                    + COLUMNNAME_SERVER_UNIQUE_ID + " text, "
                    + COLUMNNAME_MODIFY_TIME + " DATETIME, "
                    + COLUMNNAME_DELETE_TIME + " DATETIME);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // The cases have no break statements, so oldVersion 1 with newVersion 4 runs steps 2, 3
        // and 4 with their follow-up work, while oldVersion 3 runs only step 4. Other values reach
        // default and change nothing.
        switch (oldVersion) {
            case 1:
                if (newVersion > 1) {
                    // endTransaction in finally rolls back the whole rebuild unless
                    // setTransactionSuccessful ran, so a failed step leaves the previous table and
                    // its rows as they were.
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion2(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                        // Returning here skips updateDBLocalPath and all later steps. The finally
                        // block still ends the transaction, and the caller gets true, as on
                        // success.
                        return true;
                    }
                    finally {
                        db.endTransaction();
                    }
                    // Runs only after step 2 has committed, and outside that transaction; the
                    // rebuild left file_local_path NULL on every old row. Any exception is logged,
                    // and the later steps still run.
                    try {
                        SmartDeleteDatabaseManager.getInstance().updateDBLocalPath(db);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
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
                if (newVersion > 3) {
                    db.beginTransaction();
                    try {
                        upgradeDatabaseToVersion4(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        DebugLog.log("onUpgrade, " + throwable.getMessage());
                        // A failure of step 4 returns before the preference check and before
                        // upgradeRemotePathData.
                        return true;
                    }
                    finally {
                        db.endTransaction();
                    }

                    //Get SmartDelete setting value.
                    Context appContext = QsyncApplication.mAppContext;
                    SharedPreferences sharedPreferences = appContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                    // A missing key reads as false, so the compare files are kept unless the
                    // setting was stored as enabled.
                    boolean isSmartDeleteEnable = sharedPreferences.getBoolean("pref_global_setting_smart_delete", false);

                    //Reset the compare files when SmartDelete is enabled.
                    if (isSmartDeleteEnable){
                        DetectFileChange.getInstance(QsyncApplication.mAppContext).deleteAllCompareFile("/.sync");
                    }

                    // Runs after step 4 commits, whether or not the preference is set. It is not
                    // wrapped in a try, so any exception it throws leaves beforeUpgradeVersion.
                    SmartDeleteDatabaseManager.getInstance().upgradeRemotePathData(db);

                }
            default:
        }
        // Reached on success and also after the updateDBLocalPath failure that is only logged, so
        // true alone does not show that every follow-up completed.
        return true;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // Returns false and does nothing after the upgrade.
        return false;
    }

    /**
     * Rebuilds the table with a file_local_path column. Only _id, file_remote_path, item_key,
     * file_size, modify_time and server_uid are copied back, so the old table must hold those
     * columns, and every row's file_local_path starts as NULL.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
        String sql = "";

        // copy old data from SmartDelete table
        sql = "CREATE TABLE sqlitestudio_temp_table AS SELECT * FROM " + TABLENAME + ";";
        // CREATE TABLE AS SELECT copies rows and column names but not the primary key or
        // AUTOINCREMENT; the recreated table restores them, and copying _id keeps each row's id.
        // Without IF NOT EXISTS this throws if the temporary name is taken, rolling the step back,
        // so each step drops the temporary table at the end for the next step to reuse the name.
        db.execSQL(sql);

        // drop old SmartDelete table
        sql = "DROP TABLE SmartDelete;";
        db.execSQL(sql);

        // create new table
        sql = "        CREATE TABLE SmartDelete (\n" +
                "                _id              INTEGER  PRIMARY KEY AUTOINCREMENT,\n" +
                "                file_remote_path TEXT,\n" +
                "                file_local_path  TEXT,\n" +
                "                item_key         INTEGER  DEFAULT 0,\n" +
                "                file_size        TEXT,\n" +
                "                modify_time      DATETIME,\n" +
                "                server_uid       TEXT\n" +
                "        );";
        db.execSQL(sql);

        // insert old data into SmartDelete table
        sql = "        INSERT INTO SmartDelete (\n" +
                "                _id,\n" +
                "                file_remote_path,\n" +
                "                item_key,\n" +
                "                file_size,\n" +
                "                modify_time,\n" +
                "                server_uid\n" +
                "        )\n" +
                "        SELECT _id,\n" +
                "                file_remote_path,\n" +
                "                item_key,\n" +
                "                file_size,\n" +
                "                modify_time,\n" +
                "                server_uid\n" +
                "        FROM sqlitestudio_temp_table;";
        db.execSQL(sql);

        // delete temp table
        sql = "DROP TABLE sqlitestudio_temp_table;";
        db.execSQL(sql);

    }


    /**
     * Adds delete_time, which old rows get as NULL because it is not in the copy list.
     * file_local_path is now carried over.
     */
    private void upgradeDatabaseToVersion3(SQLiteDatabase db) {
        String sql = "";

        // copy old data from SmartDelete table
        sql = "CREATE TABLE sqlitestudio_temp_table AS SELECT * FROM " + TABLENAME + ";";
        db.execSQL(sql);

        // drop old SmartDelete table
        sql = "DROP TABLE SmartDelete;";
        db.execSQL(sql);

        // create new table
        sql = "        CREATE TABLE SmartDelete (\n" +
                "                _id              INTEGER  PRIMARY KEY AUTOINCREMENT,\n" +
                "                file_remote_path TEXT,\n" +
                "                file_local_path  TEXT,\n" +
                "                item_key         INTEGER  DEFAULT 0,\n" +
                "                file_size        TEXT,\n" +
                "                server_uid       TEXT,\n" +
                "                modify_time      DATETIME,\n" +
                "                delete_time      DATETIME\n" +
                "        );";
        db.execSQL(sql);

        // insert old data into SmartDelete table
        sql = "INSERT INTO SmartDelete (\n" +
                "                _id,\n" +
                "                file_remote_path,\n" +
                "                file_local_path,\n" +
                "                item_key,\n" +
                "                file_size,\n" +
                "                server_uid,\n" +
                "                modify_time\n" +
                "        )\n" +
                "        SELECT _id,\n" +
                "                file_remote_path,\n" +
                "                file_local_path,\n" +
                "                item_key,\n" +
                "                file_size,\n" +
                "                server_uid,\n" +
                "                modify_time\n" +
                "        FROM sqlitestudio_temp_table;";
        db.execSQL(sql);

        // delete temp table
        sql = "DROP TABLE sqlitestudio_temp_table;";
        db.execSQL(sql);

    }


    /**
     * Adds is_folder, which old rows receive as its default 0 because the copy list leaves it out.
     * delete_time is copied, so the old table must already have it, as the version 3 step
     * provides.
     */
    private void upgradeDatabaseToVersion4(SQLiteDatabase db) {
        String sql = "";

        // copy old data from SmartDelete table
        sql = "CREATE TABLE sqlitestudio_temp_table AS SELECT * FROM " + TABLENAME + ";";
        db.execSQL(sql);

        // drop old SmartDelete table
        sql = "DROP TABLE SmartDelete;";
        db.execSQL(sql);

        // create new table
        sql = "        CREATE TABLE SmartDelete (\n" +
                "                _id              INTEGER  PRIMARY KEY AUTOINCREMENT,\n" +
                "                file_remote_path TEXT,\n" +
                "                file_local_path  TEXT,\n" +
                "                is_folder        INTEGER  DEFAULT 0,\n" +
                "                item_key         INTEGER  DEFAULT 0,\n" +
                "                file_size        TEXT,\n" +
                "                modify_time      DATETIME,\n" +
                "                server_uid       TEXT,\n" +
                "                delete_time      DATETIME\n" +
                "        );";
        db.execSQL(sql);

        // insert old data into SmartDelete table
        sql = "        INSERT INTO SmartDelete (\n" +
                "                _id,\n" +
                "                file_remote_path,\n" +
                "                file_local_path,\n" +
                "                item_key,\n" +
                "                file_size,\n" +
                "                modify_time,\n" +
                "                server_uid,\n" +
                "                delete_time\n" +
                "        )\n" +
                "        SELECT _id,\n" +
                "                file_remote_path,\n" +
                "                file_local_path,\n" +
                "                item_key,\n" +
                "                file_size,\n" +
                "                modify_time,\n" +
                "                server_uid,\n" +
                "                delete_time\n" +
                "        FROM sqlitestudio_temp_table;";
        db.execSQL(sql);

        // delete temp table
        sql = "DROP TABLE sqlitestudio_temp_table;";
        db.execSQL(sql);
    }
}
