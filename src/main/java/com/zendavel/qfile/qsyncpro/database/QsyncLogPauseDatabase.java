/*
 * Declares the QsynclogPause table, a second table with exactly the log table's columns, which
 * QsyncLogPauseDatabaseManager moves rows into and out of. It inherits every column constant and
 * role getter from QsyncLogDatabase and overrides only the table name and the upgrade hooks.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public final class QsyncLogPauseDatabase extends QsyncLogDatabase implements QCL_IDatabaseInterface {
    public final static String TABLENAME = "QsynclogPause";

    /**
     * Lists the columns in the same order and with the same types as the parent's
     * CREATE_TABLE_SQL. The pause manager copies rows with INSERT ... SELECT *, which pairs
     * columns by position, so changing one definition without the other would misplace values.
     * This constant and TABLENAME hide the parent's fields of the same name rather than override
     * them, so code must name the class it means.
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

    /**
     * Overriding this points the inherited base column logic at the pause table instead of
     * Qsynclog.
     */
    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    /**
     * Follows the same rule as the parent. Only version 0 moving higher runs the step, in a
     * transaction rolled back on failure, and true is returned either way.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db , Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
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
    public boolean afterUpgradeVersion(SQLiteDatabase db , Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
        return false;
    }
}
