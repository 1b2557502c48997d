/*
 * Moves sync log rows between the Qsynclog and QsynclogPause tables for one server and a set of
 * paths. pauseData shifts matching rows out of the log into the pause table, and resumeData moves
 * folder-sync rows back. It is a single shared QsyncLogDatabaseManager whose table name is
 * switched to the pause table. Each move is a copy followed by a delete with the same condition,
 * done while holding mDatabaseLock.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;

import java.util.List;

public final class QsyncLogPauseDatabaseManager extends QsyncLogDatabaseManager {
    private static final QsyncLogPauseDatabaseManager ourInstance = new QsyncLogPauseDatabaseManager();

    public static QsyncLogPauseDatabaseManager getInstance() {
        return ourInstance;
    }

    /**
     * Sets the inherited TableName field to the pause table after the parent constructor has run,
     * overwriting any value the parent set.
     */
    private QsyncLogPauseDatabaseManager() {
        super();
        TableName = QsyncLogPauseDatabase.TABLENAME;
    }

    public void pauseData(List<String> pathList, String serverUUID) {
        String likeString = SyncUtils.createSqlLikeStr(pathList, QsyncLogPauseDatabase.COLUMNNAME_FILEPATH);
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                // The copy runs before the delete and both share one try, so if the INSERT throws,
                // the delete is skipped and the rows stay in the log table. SELECT * relies on
                // both tables having the same column order.
                String sqlcmd = String.format("INSERT INTO %s SELECT * FROM %s WHERE %s=? and (%s)", QsyncLogPauseDatabase.TABLENAME, QsyncLogDatabase.TABLENAME, QsyncLogPauseDatabase.COLUMNNAME_SERVER_UNIQUE_ID, likeString);
                db.execSQL(sqlcmd, new Object[]{serverUUID});
                String whereClause = String.format("%s=? and (%s)", QsyncLogPauseDatabase.COLUMNNAME_SERVER_UNIQUE_ID, likeString);
                db.delete(QsyncLogDatabase.TABLENAME, whereClause, new String[]{serverUUID});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeData(List<String> pathList, String serverUUID) {
        if (pathList == null || pathList.size() == 0 || TextUtils.isEmpty(serverUUID))
            return;
        String likeString = SyncUtils.createSqlLikeStr(pathList, QsyncLogPauseDatabase.COLUMNNAME_FILEPATH);
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                // Only rows whose sync_type equals the FOLDER_SYNC ordinal are copied back and
                // deleted; paused rows of any other sync type stay in the pause table. The ordinal
                // is written into the SQL text here but bound as an argument in the delete, and
                // both compare the same value.
                String sqlString = String.format("INSERT INTO %s SELECT * FROM %s WHERE %s=? and %s=%s and (%s)", QsyncLogDatabase.TABLENAME, QsyncLogPauseDatabase.TABLENAME, QsyncLogPauseDatabase.COLUMNNAME_SERVER_UNIQUE_ID, QsyncLogPauseDatabase.COLUMNNAME_SYNC_TYPE, String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal()), likeString);
                db.execSQL(sqlString, new Object[]{serverUUID});
                String whereClause = String.format("%s=? and %s=? and (%s)", QsyncLogPauseDatabase.COLUMNNAME_SERVER_UNIQUE_ID, QsyncLogPauseDatabase.COLUMNNAME_SYNC_TYPE, likeString);
                db.delete(QsyncLogPauseDatabase.TABLENAME, whereClause, new String[]{serverUUID, String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
