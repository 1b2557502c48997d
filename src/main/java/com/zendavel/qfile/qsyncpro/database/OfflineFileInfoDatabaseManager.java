/*
 * Keeps rows in the SQLite table OfflineFileInfoTable, one per remote item that is tracked for
 * folder sync or offline browsing, through a single shared instance built on QsyncProDatabase.
 * Most rows are located by server_unique_id, nas_uid, NasUserUid, from_path (remote directory) and
 * file_name, or by to_path (local directory); folder_sync_type holds a SyncType ordinal. Most
 * writes take a writable handle and then hold mDatabaseLock, so concurrent writers through this
 * class run one at a time. Plain reads take no lock, and the methods marked synchronized lock the
 * instance monitor, which is a separate lock from mDatabaseLock. Methods that return a Cursor
 * leave closing it to the caller.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.FileListDefineValue;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineFileInfoDatabaseManager extends QsyncProDatabase {
    /**
     * Created eagerly when the class loads; the private constructor below makes this the only
     * instance, so every caller shares the same lock and database handle.
     */
    private static final OfflineFileInfoDatabaseManager ourInstance = new OfflineFileInfoDatabaseManager();

    public static OfflineFileInfoDatabaseManager getInstance() {
        return ourInstance;
    }

    private OfflineFileInfoDatabaseManager() {
    }

    /**
     * Sets mark_deleted to 1 on the row matching all five key columns, without removing it, so
     * unMarkAsDeleted can restore it; returns the updated row count, or 0 when nothing matched or
     * the update threw.
     */
    public int markAsDeleted(@NonNull String serverUid,
                             @NonNull String nasUid,
                             @NonNull String nasUserId,
                             @NonNull String fromPath,
                             @NonNull String fileName) {
        int updateCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                ContentValues values = new ContentValues();
                values.put("mark_deleted", 1);
                String whereClause = String.format("%s =? and %s =? and %s =? and %s =? and %s =?", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "file_name");
                // CONFLICT_REPLACE means that if the change collides with a unique constraint,
                // SQLite deletes the conflicting row instead of failing the update.
                updateCount = db.updateWithOnConflict("OfflineFileInfoTable", values, whereClause, new String[]{serverUid, nasUid, nasUserId, fromPath, fileName}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateCount;
    }

    /**
     * Mirror of markAsDeleted that writes mark_deleted = 0 on the same five-column match and
     * returns the updated row count, or 0 on failure.
     */
    public int unMarkAsDeleted(@NonNull String serverUid,
                               @NonNull String nasUid,
                               @NonNull String nasUserId,
                               @NonNull String fromPath,
                               @NonNull String fileName) {
        int updateCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                ContentValues values = new ContentValues();
                values.put("mark_deleted", 0);
                String whereClause = String.format("%s =? and %s =? and %s =? and %s =? and %s =?", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "file_name");
                updateCount = db.updateWithOnConflict("OfflineFileInfoTable", values, whereClause, new String[]{serverUid, nasUid, nasUserId, fromPath, fileName}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateCount;
    }

    /**
     * Removes the single item identified by all five key columns and returns the number of rows
     * deleted; exceptions are printed and yield 0.
     */
    public int delete(@NonNull String serverUniqueId,
                      @NonNull String nasUid,
                      @NonNull String nasUserId,
                      @NonNull String fromPath,
                      @NonNull String fileName) {
        int rowsAffected = 0;

        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                String whereClause = String.format("%s =? and %s =? and %s =? and %s =? and %s =?", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "file_name");
                rowsAffected = db.delete("OfflineFileInfoTable", whereClause, new String[]{serverUniqueId, nasUid, nasUserId, fromPath, fileName});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowsAffected;
    }

    /**
     * When isDirectory is true, fileName is ignored and every row whose local to_path begins with
     * toPath is removed for that NAS and user. Otherwise only the exact to_path and file_name pair
     * is removed.
     */
    public int deleteByLocalPath(boolean isDirectory,
                                 @NonNull String nasUid,
                                 @NonNull String nasUserId,
                                 @NonNull String toPath,
                                 @NonNull String fileName) {
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if (isDirectory) {
                    String whereClause = String.format("%s=? and %s=? and %s like ?", "nas_uid", "NasUserUid", "to_path");
                    // LIKE with a trailing % is a prefix match, so a toPath of "/sdcard/A" with no
                    // closing slash also matches rows under "/sdcard/AB/". SQLite LIKE also
                    // ignores ASCII case, and any % or _ inside the path acts as a wildcard.
                    rowsAffected = db.delete("OfflineFileInfoTable", whereClause, new String[]{nasUid, nasUserId, toPath + "%"});
                } else {
                    String whereClause = String.format("%s=? and %s=? and %s=? and %s=?", "nas_uid", "NasUserUid", "to_path", "file_name");
                    rowsAffected = db.delete("OfflineFileInfoTable", whereClause, new String[]{nasUid, nasUserId, toPath, fileName});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowsAffected;
    }

    /**
     * Same split as deleteByLocalPath, but on the remote from_path column: a directory removes
     * every row whose from_path starts with fromPath, while a file needs an exact from_path and
     * file_name match.
     */
    public int deleteByRemotePath(boolean isDirectory,
                                  @NonNull String nasUid,
                                  @NonNull String nasUserId,
                                  @NonNull String fromPath,
                                  @NonNull String fileName) {
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if (isDirectory) {
                    String whereClause = String.format("%s=? and %s=? and %s like ?", "nas_uid", "NasUserUid", "from_path");
                    rowsAffected = db.delete("OfflineFileInfoTable", whereClause, new String[]{nasUid, nasUserId, fromPath + "%"});
                } else {
                    String whereClause = String.format("%s=? and %s=? and %s=? and %s=?", "nas_uid", "NasUserUid", "from_path", "file_name");
                    rowsAffected = db.delete("OfflineFileInfoTable", whereClause, new String[]{nasUid, nasUserId, fromPath, fileName});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowsAffected;
    }

    /**
     * Overload that scopes by server_unique_id alone instead of nas_uid plus NasUserUid; the
     * directory and file cases behave as in the overload above.
     */
    public int deleteByRemotePath(boolean isDirectory,
                                  @NonNull String serverUniqueId,
                                  @NonNull String fromPath,
                                  @NonNull String fileName) {
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if (isDirectory) {
                    String whereClause = String.format("%s=? and %s like ?", "server_unique_id", "from_path");
                    rowsAffected = db.delete("OfflineFileInfoTable", whereClause, new String[]{serverUniqueId, fromPath + "%"});
                } else {
                    String whereClause = String.format("%s=? and %s=? and %s=?", "server_unique_id", "from_path", "file_name");
                    rowsAffected = db.delete("OfflineFileInfoTable", whereClause, new String[]{serverUniqueId, fromPath, fileName});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowsAffected;
    }


    /**
     * Deletes each listed item by server id, remote directory and name inside one transaction, so
     * the caller sees either all of the loop's deletes or none of them.
     */
    public void deleteByQsyncItemList(@Nullable List<QsyncItem> qsyncItemList){
        // A null or empty list returns before any database handle is opened.
        if(qsyncItemList == null || qsyncItemList.size() == 0)return;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            db.beginTransaction();
            try{
                String serverUniqueId;
                String targetPath;
                String fileName;
                // The item's target path is matched against from_path. An exception on one item is
                // logged and the loop moves on, so the other deletes still commit.
                for(QsyncItem qsyncItem:qsyncItemList){
                    serverUniqueId = qsyncItem.getServerUniqueId();
                    targetPath = qsyncItem.getTargetPath();
                    fileName = qsyncItem.getName();
                    try{
                        String whereClause = String.format("%s=? and %s=? and %s=?", "server_unique_id", "from_path", "file_name");
                        db.delete("OfflineFileInfoTable", whereClause, new String[]{serverUniqueId, targetPath, fileName});
                    }catch (Exception e1) {
                        DebugLog.log(e1);
                    }
                }
                // Only reached once the whole loop has run; endTransaction in finally commits if
                // this was set and rolls back otherwise.
                db.setTransactionSuccessful();
            }catch (Exception ex) {
                DebugLog.log(ex);
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * Removes every row for a NAS, a user, or both, depending on which arguments are non-empty;
     * when both are empty strings nothing is deleted.
     */
    public void delete(@NonNull String nasUid, @NonNull String nasUserId) {
        if ((nasUid == null) && (nasUserId == null)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                // Both present: only that NAS and user pair. Only nasUid present: every user on
                // that NAS. Only nasUserId present: that user on any NAS.
                if ((!nasUid.equals("")) && (!nasUserId.equals(""))) {
                    db.delete("OfflineFileInfoTable", "nas_uid=? and NasUserUid=?", new String[]{nasUid, nasUserId});
                } else if ((!nasUid.equals("")) && nasUserId.equals("")) {
                    db.delete("OfflineFileInfoTable", "nas_uid=?", new String[]{nasUid});
                } else if (nasUid.equals("")) {
                    if (nasUserId.equals("")) {
                        return;
                    }
                    db.delete("OfflineFileInfoTable", "NasUserUid=?", new String[]{nasUserId});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same NAS and user selection rules as delete(nasUid, nasUserId), narrowed to rows whose
     * folder_sync_type equals syncType's ordinal; for example, FOLDER_SYNC matches stored value 1.
     */
    public void deleteByFolderSyncType(@Nullable String nasUid, @Nullable String nasUserId, @NonNull SyncType syncType) {
        if ((nasUid == null) && (nasUserId == null)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if ((!nasUid.equals("")) && (!nasUserId.equals(""))) {
                    String whereClause = String.format("%s=? and %s=? and %s=?", "nas_uid", "NasUserUid", "folder_sync_type");
                    db.delete("OfflineFileInfoTable", whereClause, new String[]{nasUid, nasUserId, String.valueOf(syncType.ordinal())});
                } else if ((!nasUid.equals("")) && (nasUserId.equals(""))) {
                    String whereClause = String.format("%s=? and %s=?", "nas_uid", "folder_sync_type");
                    db.delete("OfflineFileInfoTable", whereClause, new String[]{nasUid, String.valueOf(syncType.ordinal())});
                } else if (nasUid.equals("")) {
                    if (nasUserId.equals("")) {
                        return;
                    }
                    String whereClause = String.format("%s=? and %s=?", "NasUserUid", "folder_sync_type");
                    db.delete("OfflineFileInfoTable", whereClause, new String[]{nasUserId, String.valueOf(syncType.ordinal())});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Empties the table with no WHERE clause; failures are printed and otherwise ignored.
     */
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete("OfflineFileInfoTable", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a row from the caller's column values; with CONFLICT_REPLACE, a row that collides on a
     * unique constraint is removed first and this row takes its place.
     */
    public void insert(@NonNull ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.insertWithOnConflict("OfflineFileInfoTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the values to every row of the given NAS and user. When isUpdateCompleteTime is
     * true, the current UTC time is written into the caller's ContentValues object as
     * complete_time, so that object is changed.
     */
    public void update(@NonNull ContentValues values, @NonNull String nasUid, @NonNull String nasUserId, boolean isUpdateCompleteTime) {
        if ((nasUid == null) && (nasUserId == null)) {
            return;
        }
        if (isUpdateCompleteTime) {
            values.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
        }

        // With no columns left to write the method returns before opening the database; when
        // complete_time was just added this check cannot return.
        if (values.keySet().isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.updateWithOnConflict("OfflineFileInfoTable", values, "nas_uid=? and NasUserUid=?", new String[]{nasUid, nasUserId}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-item form of update, matched on NAS, user, file_name and from_path; it returns the
     * number of rows changed, or 0 on failure. It also adds complete_time to the caller's values
     * when asked.
     */
    public int update(@NonNull ContentValues values, @NonNull String nasUid,
                      @NonNull String nasUserId,
                      @NonNull String fromPath,
                      @NonNull String name,
                      boolean isUpdateCompleteTime) {
        if (isUpdateCompleteTime) {
            values.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
        }
        SQLiteDatabase db = getWritableDatabase();
        int rowsAffected = 0;
        synchronized (mDatabaseLock) {
            try {
                rowsAffected = db.updateWithOnConflict("OfflineFileInfoTable", values, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[]{nasUid, nasUserId, name, fromPath}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowsAffected;
    }

    /**
     * Counts rows by running the query and reading the cursor's row count. When both ids are null,
     * every row in the table is counted.
     */
    public int getCount(@NonNull String nasUid, @NonNull String nasUserId) {
        SQLiteDatabase db = getReadableDatabase();
        int count = 0;
        Cursor cursor = null;
        try {
            if (null != db) {
                if ((nasUid == null) && (nasUserId == null)) {
                    cursor = db.query("OfflineFileInfoTable", null, null, null, null, null, "file_name ASC");
                } else {
                    cursor = db.query("OfflineFileInfoTable", null, "nas_uid=? and NasUserUid=?", new String[]{nasUid, nasUserId}, null, null, null);
                }
            }
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts OFFLINE_BROWSE rows (folder_sync_type 2) in SQL, across all NAS entries when both
     * arguments are null, or for one NAS and user otherwise. Returns -1 if the query throws or
     * yields no row.
     */
    public int getOfflineCount(@Nullable String nasUid, @Nullable String userId) {
        SQLiteDatabase db = getReadableDatabase();
        int count = -1;
        Cursor cursor = null;
        try {
            String queryString;
            String[] queryArgs = null;
            if ((nasUid == null) && (userId == null)) {
                // The sync type ordinal is written into the SQL text with %d. Locale.ROOT keeps
                // the digits ASCII whatever the device locale is.
                queryString = String.format(Locale.ROOT, "select count(%s) as %s from %s where %s = %d"
                        , "_id"
                        , "_id"
                        , "OfflineFileInfoTable"
                        , "folder_sync_type"
                        , SyncType.OFFLINE_BROWSE.ordinal());
            } else {
                queryString = String.format(Locale.ROOT, "select count(%s) as %s from %s where %s = %d and %s = ? and %s = ?"
                        , "_id"
                        , "_id"
                        , "OfflineFileInfoTable"
                        , "folder_sync_type"
                        , SyncType.OFFLINE_BROWSE.ordinal()
                        , "nas_uid"
                        , "NasUserUid");
                queryArgs = new String[]{nasUid, userId};
            }
            cursor = db.rawQuery(queryString, queryArgs);
            if (cursor != null && cursor.moveToFirst()) {
                // The count is aliased as _id, so it is read back from that column name rather
                // than by position.
                count = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts OFFLINE_BROWSE rows for one server through DatabaseUtils.queryNumEntries, with no
     * lock and no exception handling.
     */
    public long getOfflineCount(@NonNull String serverUniqueId) {
        SQLiteDatabase db = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, "OfflineFileInfoTable", String.format(Locale.ENGLISH, "%s=? and %s=%d",
                "server_unique_id",
                "folder_sync_type", SyncType.OFFLINE_BROWSE.ordinal()), new String[]{serverUniqueId});
    }

    /**
     * Builds selection strings that pair a bound folder_sync_type (and, in the second method, a
     * bound server_unique_id) with a REGEXP test on from_path. The path text, or SyncUtils'
     * formatted form of it when isForceXAttr is true, is placed directly into the SQL instead of
     * being bound.
     */
    private class SQLSelection{
        private String queryOfflineBrowsingByStartWithFolderAll(@NonNull String fromPath, boolean isForceXAttr){
            return String.format("%s=? and %s REGEXP %s", "folder_sync_type", "from_path",
                    isForceXAttr ? SyncUtils.getFormattedRegexpOnDB(fromPath):fromPath);
        }
        private String queryOfflineBrowsingByStartWithFolder(@NonNull String fromPath, boolean isForceXAttr){
            return String.format("%s=? and %s=? and %s REGEXP %s", "folder_sync_type", "server_unique_id", "from_path",
                    isForceXAttr ? SyncUtils.getFormattedRegexpOnDB(fromPath):fromPath);
        }
    }

    /**
     * Reads the view view_offlineFileInfoTable_PathPrefix, either in full when serverUniqueId is
     * null or empty, or for that one server. Returns null if the query throws; otherwise the
     * caller owns the cursor.
     */
    public Cursor getOfflinePathPrefix(@Nullable String serverUniqueId){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        try{
            if(serverUniqueId == null || serverUniqueId.isEmpty()){
                cursor = db.rawQuery(String.format("Select * from %s", "view_offlineFileInfoTable_PathPrefix"),null);
            }else {
                cursor = db.rawQuery(String.format("Select * from %s where %s=?", "view_offlineFileInfoTable_PathPrefix", "server_unique_id"),new String[]{serverUniqueId});
            }
            return cursor;
        }catch (Exception ex){
            DebugLog.log(ex);
        }
        return null;
    }



    public static String getRootFolder(String fromPath){
        if(fromPath == null || fromPath.isEmpty())return "";
        // The '.' before Qsync is unescaped, so it matches any single character in that position.
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("(^\\/home\\/.Qsync\\/|^\\/([^\\/])+\\/|^qtf:\\/\\/([^\\/]+)\\/)");
        Matcher m = pattern.matcher(fromPath);
        if(m.find()){
            return m.group(0);
        }
        return "";
    }


    public Cursor queryAll() {
        return basequeryAll(new OfflineFileInfoDatabase());
    }

    /**
     * Returns one server's rows whose content_type is 'Folder' when isFolder is true, or every
     * other content type when it is false; the comparison operator is chosen by the flag and
     * written into the SQL text.
     */
    public Cursor queryAllByFolderType(@NonNull String serverUniqueId, boolean isFolder) {
        String operator;
        if (isFolder) {
            operator = "=";
        } else {
            operator = "!=";
        }
        SQLiteDatabase db = getReadableDatabase();
        String sql =
                String.format(Locale.ENGLISH
                        , "SELECT *\n" +
                                " FROM %s\n" +
                                " WHERE %s = ? AND \n" +
                                " %s %s '%s';"
                        , "OfflineFileInfoTable"
                        , "server_unique_id"
                        , "content_type"
                        , operator
                        , "Folder");
        return db.rawQuery(sql, new String[]{serverUniqueId});
    }

    /**
     * Convenience overload with no GROUP BY, delegating to the four-argument form.
     */
    public Cursor queryOfflineList(@NonNull String serverUniqueId,
                                   @NonNull String nasUid,
                                   @NonNull String nasUserId) {
        return queryOfflineList(serverUniqueId, nasUid, nasUserId, null);
    }

    /**
     * Lists OFFLINE_BROWSE rows through queryList; groupBy, when not null, is passed through as
     * the GROUP BY clause.
     */
    public Cursor queryOfflineList(@NonNull String serverUniqueId,
                                   @NonNull String nasUid,
                                   @NonNull String nasUserId,
                                   @Nullable String groupBy) {
        return queryList(serverUniqueId, nasUid, nasUserId, groupBy, SyncType.OFFLINE_BROWSE);
    }

    /**
     * Returns rows of the given sync type ordered by file_name. When both NAS ids are null the
     * server id is ignored as well, and rows from every server are returned.
     */
    private Cursor queryList(@NonNull String serverUniqueId,
                             @NonNull String nasUid,
                             @NonNull String nasUserId,
                             @Nullable String groupBy,
                             @NonNull SyncType offlineItemType) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if ((nasUid == null) && (nasUserId == null)) {
            cursor = db.query("OfflineFileInfoTable", null, "folder_sync_type=?", new String[]{String.valueOf(offlineItemType.ordinal())}, groupBy, null, "file_name ASC");
        } else {
            cursor = db.query("OfflineFileInfoTable", null, String.format("%s=? and %s=? and %s=? and %s=?",
                    "server_unique_id", "nas_uid", "NasUserUid", "folder_sync_type")
                    , new String[]{serverUniqueId, nasUid, nasUserId, String.valueOf(offlineItemType.ordinal())}
                    , groupBy, null, "file_name ASC");
        }
        return cursor;
    }

    /**
     * Counts non-folder rows directly inside remoteDir for one server, NAS and user whose
     * task_status is not in excludeStates; returns 0 on error.
     */
    public long queryFolderIncompleteCounts(@NonNull String remoteDir,
                                            @NonNull String excludeStates,
                                            @NonNull String serverUniqueId,
                                            @NonNull String nasUid,
                                            @NonNull String nasUserId) {
        long count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();

            // excludeStates is written into the SQL text as the contents of the NOT IN list, so
            // callers must pass it already formatted as a comma-separated list of SQL values.
            String sql = String.format("select count(%s) as %s from %s where %s = ? and %s Not in (%s) and %s != 'Folder' and %s=? and %s=? and %s=? ",
                    "_id"
                    , "incompleteCount"
                    , "OfflineFileInfoTable"
                    , "from_path"
                    , "task_status"
                    , excludeStates
                    , "content_type"
                    , "server_unique_id"
                    , "nas_uid"
                    , "NasUserUid");
            cursor = db.rawQuery(sql, new String[]{remoteDir, serverUniqueId, nasUid, nasUserId});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getLong(cursor.getColumnIndexOrThrow("incompleteCount"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Finds OFFLINE_BROWSE rows (the literal 2 is that constant's ordinal) for one server whose
     * from_path starts with searchFolder and whose file_name contains keyword anywhere. For
     * example, keyword "rep" matches "report.pdf".
     */
    public Cursor search(@NonNull String serverUniqueId,
                         @NonNull String searchFolder,
                         @NonNull String keyword) {

        SQLiteDatabase db = getReadableDatabase();

        // the keyword is bound as an argument so quotes in it cannot alter the statement
        Cursor cursor = db.query("OfflineFileInfoTable", null
                , String.format("%s = 2 and %s = ? and %s like ? and (%s like ?)"
                        , "folder_sync_type"
                        , "server_unique_id"
                        , "from_path"
                        , "file_name")
                , new String[]{serverUniqueId, searchFolder + "%", "%" + keyword + "%"}, null, null, null);
        return cursor;
    }

    /**
     * Delegates a single-item lookup to the base class's basequery, passing a new
     * OfflineFileInfoDatabase descriptor.
     */
    public Cursor query(@NonNull String nasUid, @NonNull String nasUserId, @NonNull String fromPath, @NonNull String name) {
        return basequery(new OfflineFileInfoDatabase(), nasUid, nasUserId, fromPath, name);
    }

    /**
     * Reads view_offlineFileInfoTableTeamFolder, unfiltered when both NAS ids are null and
     * otherwise filtered by server, NAS and user. Returns null if the query throws.
     */
    public synchronized Cursor queryOfflineFileInfoTeamFolder(@Nullable String serverUniqueId, @NonNull String nasUid, @NonNull String nasUserId) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor;
            if (nasUid == null && nasUserId == null) {
                cursor = db.query("view_offlineFileInfoTableTeamFolder", null, null, null, null, null, null);
            } else {
                String whereClause = String.format("%s=? and %s=? and %s=?", "server_unique_id", "nas_uid", "NasUserUid");
                cursor = db.query("view_offlineFileInfoTableTeamFolder", null, whereClause, new String[]{serverUniqueId, nasUid, nasUserId}, null, null, null);
            }
            return cursor;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Passes NOT_SYNC to queryByFolderAndSyncType, and that value applies no sync-type filter.
     */
    public synchronized Cursor queryByFolder(@Nullable String serverUniqueId, @NonNull String nasUid, @NonNull String nasUserId, @NonNull String fromPath) {
        return queryByFolderAndSyncType(serverUniqueId, nasUid, nasUserId, fromPath, SyncType.NOT_SYNC);
    }

    /**
     * Returns the rows stored in fromPath and the rows whose parent_dir is fromPath, such as
     * subfolder entries, ordered by name. Only OFFLINE_BROWSE adds a folder_sync_type condition;
     * every other SyncType returns all types. When both NAS ids are null, the whole table is
     * returned.
     */
    public synchronized Cursor queryByFolderAndSyncType(@Nullable String serverUniqueId, @NonNull String nasUid, @NonNull String nasUserId, @NonNull String fromPath, SyncType offlineItemType) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (nasUid == null && nasUserId == null) {
                cursor = db.query("OfflineFileInfoTable", null, null, null, null, null, "file_name ASC");
            } else {
                String selection;
                if (offlineItemType == SyncType.OFFLINE_BROWSE) {
                    // The ordinal goes into the SQL text with %s, so it becomes the unquoted
                    // integer 2.
                    selection = String.format("%s=? and %s=? and %s=? and (%s=? or %s=?) and %s=%s", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "parent_dir", "folder_sync_type", SyncType.OFFLINE_BROWSE.ordinal());
                } else {
                    selection = String.format("%s=? and %s=? and %s=? and (%s=? or %s=?)", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "parent_dir");
                }
                cursor = db.query("OfflineFileInfoTable", null, selection, new String[]{serverUniqueId, nasUid, nasUserId, fromPath, fromPath}, null, null, "file_name ASC");
            }

            return cursor;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Like queryByFolder, but matches every row whose from_path starts with fromPath, which
     * includes all nested levels below it.
     */
    public synchronized Cursor queryByStartWithFolder(@Nullable String serverUniqueId, @NonNull String nasUid, @NonNull String nasUserId, @NonNull String fromPath) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (nasUid == null && nasUserId == null) {
                cursor = db.query("OfflineFileInfoTable", null, null, null, null, null, "file_name ASC");
            } else {
                String whereClause = String.format("%s=? and %s=? and %s=? and %s like ?", "server_unique_id", "nas_uid", "NasUserUid", "from_path");
                cursor = db.query("OfflineFileInfoTable", null, whereClause, new String[]{serverUniqueId, nasUid, nasUserId, fromPath + "%"}, null, null, "file_name ASC");
            }
            return cursor;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }


    /**
     * Returns items directly in fromPath plus folder rows exactly one level below it. With
     * fromPath "/a/", the folder "/a/b/" matches "/a/%/" and does not match "/a/%/%/", which needs
     * two more slashes, while "/a/b/c/" matches both patterns and is excluded.
     */
    @Deprecated
    public synchronized Cursor queryByNasFolder(@NonNull String nasUid, @NonNull String nasUserId, @NonNull String fromPath) {
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            String queryString;
            String[] queryArgs;
            if (nasUid == null && nasUserId == null) {
                queryString = "select * from OfflineFileInfoTable where (from_path = ? or (content_type = 'Folder' and from_path like ? and from_path not like ?))";
                queryArgs = new String[]{fromPath, fromPath + "%/", fromPath + "%/%/"};
            } else {
                queryString = "select * from OfflineFileInfoTable where nas_uid = ? and NasUserUid = ? and (from_path = ? or (content_type = 'Folder' and from_path like ? and from_path not like ?))";
                queryArgs = new String[]{nasUid, nasUserId, fromPath, fromPath + "%/", fromPath + "%/%/"};
            }
            Cursor cursor = db.rawQuery(queryString, queryArgs);
            return cursor;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Existence check delegated to the base class, with the sync type passed as its raw int value.
     */
    public boolean queryFileExistIgnoreEnable(@NonNull String serverUniqueId, @NonNull String nasUid, @NonNull String nasUserId, @NonNull String fromPath, @NonNull String fileName, int syncType) {
        return basequeryFileExist(new OfflineFileInfoDatabase(), serverUniqueId, nasUid, nasUserId, fromPath, fileName, syncType);
    }

    /**
     * True only when a row for this exact item also has setOffline equal to "1". When both NAS ids
     * are null, any row in the table makes it true; an exception makes it false.
     */
    public boolean queryFileExist(@NonNull String serverUniqueId, @NonNull String nasUid, @NonNull String nasUserId, @NonNull String fromPath, @NonNull String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            if ((nasUid == null) && (nasUserId == null))
                cursor = db.query("OfflineFileInfoTable", null, null, null
                        , null, null, "file_name ASC");
            else {
                String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=? and %s=?",
                        "server_unique_id", "nas_uid", "NasUserUid", "file_name", "from_path", "setOffline");

                cursor = db.query("OfflineFileInfoTable"
                        , null
                        , whereClause
                        , new String[]{serverUniqueId, nasUid, nasUserId, fileName, fromPath, "1"}
                        , null, null, "file_name ASC");
            }
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * Takes mDatabaseLock around the base-class delete for one server id so it cannot interleave
     * with this class's other locked writes.
     */
    public boolean deleteByServerUniqueId(String serverUniqueId) {
        synchronized (mDatabaseLock) {
            return baseDeleteByServerUniqueId(new OfflineFileInfoDatabase(), serverUniqueId);
        }
    }

    /**
     * Takes the same lock around the base-class delete of one row by its database id.
     */
    public boolean deleteByDBId(long dbId) {
        synchronized (mDatabaseLock) {
            return baseDeleteByDbId(new OfflineFileInfoDatabase(), dbId);
        }
    }

    /**
     * Removes every FOLDER_SYNC row for all servers (folder_sync_type 1).
     */
    public void deleteAllFolderSync(){
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete("OfflineFileInfoTable", "folder_sync_type=?", new String[]{String.valueOf(SyncType.FOLDER_SYNC.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one server's FOLDER_SYNC rows whose from_path satisfies the LIKE expression that
     * SyncUtils builds from folderPathList; that expression is spliced into the WHERE clause as
     * text.
     */
    public void deleteFolderSync(@NonNull String serverUniqueId, @NonNull ArrayList<String> folderPathList){
        String likeClause = SyncUtils.createSqlLikeStr(folderPathList, "from_path");
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete("OfflineFileInfoTable", String.format("%s=? and %s=? and (%s)",
                        "server_unique_id", "folder_sync_type", likeClause),
                        new String[]{serverUniqueId, String.valueOf(SyncType.FOLDER_SYNC.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites stored paths for every row whose local to_path starts with the old local directory.
     * The return value is the total of the per-row updates, and it is 0 if an exception is thrown.
     */
    public int renameDirectory(@NonNull String serverUniqueId
            , @NonNull String oldRemoteFullDirPath
            , @NonNull String toRemoteFullDirPath, @NonNull String oldLocalFullDirPath, @NonNull String toLocalFullDirPath, @NonNull SyncType offlineItemType) {

        // Remote and local paths of the row being processed, read from the cursor on each
        // iteration.
        String fromPath_old;
        String toPath_old;
        String fullPath_new = "";
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            Cursor cursor = null;
            try {
                // Selects the rows under the old local directory, matched by a to_path prefix, for
                // this server and sync type; each of them is then updated by _id while the cursor
                // is still open.
                cursor = db.query("OfflineFileInfoTable", null, String.format("%s=? and %s=? and %s like ?",
                        "server_unique_id", "folder_sync_type", "to_path")
                        , new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), oldLocalFullDirPath + "%"}
                        , null, null, "file_name ASC");


                if (cursor != null && cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int fromPathColumn = cursor.getColumnIndexOrThrow("from_path");
                    int toPathColumn = cursor.getColumnIndexOrThrow("to_path");
                    while (true){
                        int id = cursor.getInt(idColumn);
                        fromPath_old = cursor.getString(fromPathColumn);
                        toPath_old = cursor.getString(toPathColumn);

                        // String.replace substitutes every occurrence of the old directory text,
                        // not only the leading one; "/a/x/" with old "/a/" and new "/b/" becomes
                        // "/b/x/".
                        fullPath_new = fromPath_old.replace(oldRemoteFullDirPath, toRemoteFullDirPath);
                        String localFromPath_new = toPath_old.replace(oldLocalFullDirPath, toLocalFullDirPath);


                        boolean isDirectoryRename = false;
                        String parentDir = "";
                        // This is the default parent_dir for rows that get moved. It is "" when
                        // the row's new remote path is at the root.
                        if (SyncUtils.isAtRootFolder(fullPath_new)) {
                            parentDir = "";
                        } else {
                            parentDir = SyncUtils.getParentFolderDir(SyncUtils.formatDir(fullPath_new));
                        }

                        // A row whose from_path already starts with the new remote directory keeps
                        // its paths and only gets parent_dir recomputed from its current
                        // from_path. Every other row is treated as moved, and both of its paths
                        // are rewritten.
                        if (fromPath_old.startsWith(toRemoteFullDirPath)) {
                            parentDir = SyncUtils.getParentFolderDir(fromPath_old);
                        } else {
                            isDirectoryRename = true;
                        }

                        ContentValues updateContentValues = new ContentValues();
                        if (isDirectoryRename) {
                            updateContentValues.put("from_path", fullPath_new);
                            updateContentValues.put("to_path", localFromPath_new);
                        }
                        updateContentValues.put("parent_dir", parentDir);

                        String whereClause = String.format("%s=? and %s=? and %s=?", "server_unique_id", "folder_sync_type", "_id");
                        // Each row is updated on its own and the counts are added up. An exception
                        // partway through resets the total to 0, even though rows already updated
                        // stay changed, because no transaction is opened.
                        rowsAffected += db.updateWithOnConflict("OfflineFileInfoTable", updateContentValues, whereClause, new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                rowsAffected = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rowsAffected;
    }

    /**
     * Counts rows under fullpath (prefix match) for one server with the given task_todo whose
     * task_status is in the list from FileListDefineValue; that list is spliced into the IN clause
     * as SQL text.
     */
    public long itemFailCount(@NonNull String serverUniqueId, @NonNull String fullpath, @NonNull String task_todo) {

        // Appending % makes the bound value a LIKE prefix pattern; for example "/share/a/" becomes
        // "/share/a/%".
        fullpath += "%";

        SQLiteDatabase db = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, "OfflineFileInfoTable",
                String.format("%s like ? and %s = ? and %s in (%s) and %s = ?"
                        , "from_path", "task_todo", "task_status",
                        FileListDefineValue.getFailFolderNotFoundStatus(), "server_unique_id")
                , new String[]{fullpath, task_todo, serverUniqueId});
    }

    /**
     * Renames one item, found by its old local directory and old file name for this server and
     * sync type. It writes the new name, the new remote directory into from_path and the new local
     * directory into to_path, and returns the number of rows changed or 0 on failure.
     */
    public int renameFile(@NonNull String serverUniqueId, @NonNull String toRemoteFullDirPath, @NonNull String oldLocalFullDirPath, @NonNull String toLocalFullDirPath, @NonNull String oldFileName, @NonNull String toFileName, @NonNull SyncType offlineItemType) {
        int rowsAffected = 0;
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("file_name", toFileName);
                contentValues.put("from_path", toRemoteFullDirPath);
                contentValues.put("to_path", toLocalFullDirPath);

                rowsAffected = db.updateWithOnConflict("OfflineFileInfoTable", contentValues, String.format("%s=? and %s=? and %s=? and %s=?", "server_unique_id", "folder_sync_type", "to_path", "file_name"), new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), oldLocalFullDirPath, oldFileName}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowsAffected;
    }


    /**
     * Removes duplicate rows for one item and keeps only the one with the largest non-empty
     * modify_time. When every duplicate has an empty modify_time, the subquery returns no row, the
     * != comparison against NULL is never true, and nothing is deleted.
     */
    public void reOrganizeTable(@NonNull String from_path, @NonNull String file_name, @NonNull String serverUniqueId, @NonNull String nasUid, @NonNull String nasUserId) {

        String matchClause = "from_path = ? and file_name = ? and server_unique_id = ? and nas_uid = ? and NasUserUid = ? ";
        String deleteQuery = String.format("Delete from %s where %s and %s != (select %s from %s where %s and %s != '' order by %s DESC limit 1)"
                , "OfflineFileInfoTable"
                , matchClause
                , "_id"
                , "_id"
                , "OfflineFileInfoTable"
                , matchClause
                , "modify_time"
                , "modify_time");
        // The match clause appears twice in the statement, once in the outer delete and once in
        // the subquery, so the five values are bound twice in the same order.
        Object[] bindArgs = new Object[]{from_path, file_name, serverUniqueId, nasUid, nasUserId,
                from_path, file_name, serverUniqueId, nasUid, nasUserId};
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.execSQL(deleteQuery, bindArgs);
            } catch (Exception e) {
                // failures are ignored
            }
        }
    }

    /**
     * Values are stored in folder_sync_type by ordinal: NOT_SYNC 0, FOLDER_SYNC 1, OFFLINE_BROWSE
     * 2, STOP_SYNC 3. Reordering or inserting constants would change the meaning of rows already
     * stored and of the literal 2 in search.
     */
    public enum SyncType {
        NOT_SYNC,

        FOLDER_SYNC,

        OFFLINE_BROWSE,

        STOP_SYNC,
    }
}
