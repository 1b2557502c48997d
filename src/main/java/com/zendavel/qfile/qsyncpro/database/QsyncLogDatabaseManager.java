/*
 * A singleton keeps sync log rows in one SQLite table. insertQsyncLog takes a batch of rows,
 * overwrites any row that matches on ten identifying columns, and inserts the rest. Failed inserts
 * get a second pass after a commit. For folder-sync rows with a negative log id, it also prunes
 * older matching rows for the same path. The two readers pick rows by NAS uid and page through
 * them by the table's _id. The delete methods remove rows by log id, NAS, path, server uid or sync
 * type. Every writer, getCount and isLogExistByLogid take the inherited mDatabaseLock, but the two
 * readers do not.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public class QsyncLogDatabaseManager extends QsyncProDatabase {
    /**
     * Created eagerly when the class loads. The constructor is protected, so outside the package
     * and subclasses callers reach the table only through getInstance.
     */
    private static final QsyncLogDatabaseManager ourInstance = new QsyncLogDatabaseManager();
    /**
     * Holds a copy of the last row inserted by insertQsyncLog, with its assigned _id added. It is
     * static, so the comparison against it carries across calls and batches.
     */
    private static ContentValues mLastInsertItem=null;
    /**
     * Not final. Every query here except isLogExistByLogid goes through this field, so a subclass
     * that changes it moves those queries to another table.
     */
    protected String TableName = "Qsynclog";

    public static QsyncLogDatabaseManager getInstance() {
        return ourInstance;
    }

    protected QsyncLogDatabaseManager() {
    }

    /**
     * Each ContentValues must carry non-null log_id, action, is_folder and sync_type, because they
     * are unboxed to primitives. The ten values used as update arguments must also be non-null to
     * bind. Any exception in the main loop is caught by the outer catch, which ends the rest of
     * the batch. A null list does nothing.
     */
    public void insertQsyncLog(String tag, ArrayList<ContentValues> qsyncLogList) {
        if(qsyncLogList!=null) {
            int logListSize = qsyncLogList.size();
            SQLiteDatabase db = this.getWritableDatabase();
            boolean bUseTransaction = false;
            ArrayList<ContentValues> newItemList=new ArrayList<ContentValues>();
            synchronized (mDatabaseLock) {

                try {
                    // A single-item batch runs without an explicit transaction. Larger batches are
                    // written in one transaction so their rows commit together.
                    if (logListSize > 1) {
                        db.beginTransaction();
                        bUseTransaction = true;
                    }
                    for (ContentValues cv : qsyncLogList) {
                        long logId = cv.getAsLong("log_id");
                        String user = cv.getAsString("user");
                        String file_original_path = cv.getAsString("old_filepath");
                        String filePath = cv.getAsString("filepath");
                        String fileLocalPath = cv.getAsString("file_local_path");
                        String displayPath = cv.getAsString("display_path");
                        int iAction = cv.getAsInteger("action");
                        int iFolder = cv.getAsInteger("is_folder");
                        String device = cv.getAsString("device");
                        String nasUid = cv.getAsString("nas_uid");
                        String nasUserUid = cv.getAsString("NasUserUid");
                        String strServerUid = cv.getAsString("server_uid");
                        int iSyncType = cv.getAsInteger("sync_type");

                        // These ten values must appear in the same order as the placeholders of
                        // the where clause below.
                        String [] args = {String.valueOf(logId), user, file_original_path, filePath, displayPath ,String.valueOf(iAction), String.valueOf(iFolder), device, nasUid, nasUserUid};
                        // If a row matches on all ten columns, it is rewritten with the full
                        // ContentValues, so columns outside the key, such as file_local_path or
                        // sync_type, are refreshed. No new row is inserted in that case.
                        int rowCount = db.updateWithOnConflict(TableName, cv, "log_id=? and user=? and old_filepath=? and filepath=? and display_path=? and action=? and is_folder=? and device=? and nas_uid=? and NasUserUid=?", args, SQLiteDatabase.CONFLICT_REPLACE);
                        if (rowCount > 0) {
                             continue;
                        }

                         // insert returns -1 on a constraint failure instead of throwing,
                         // so the item is queued for the retry pass.
                         long rowId = db.insert(TableName, null, cv);
                        DebugLog.log(String.format(Locale.ROOT, "[SYNC] - insertQsyncLog, from:%s, Rlt:%s, logId:%s, fP:%s, fLP:%s, fOLP:%s, act:%d, isF:%d, typ:%s, sUid:%s", tag, rowId, logId, filePath, fileLocalPath, file_original_path, iAction, iFolder, iSyncType, strServerUid));
                        if(rowId >0) {
                            // _id is stored as a long but read back as an int. The comparison
                            // still works for ids that fit in an int.
                            int itemId = (mLastInsertItem==null) ? -1 : mLastInsertItem.getAsInteger("_id");
                            // If the new insert reports the same row id as the previous one, the
                            // earlier item's values are inserted again without _id so they get a
                            // fresh row. For example, if the last insert got 57 and this one also
                            // returns 57, the stored copy is reinserted under a new id.
                            // mLastInsertItem is not moved to the new row in that case.
                            if(itemId != rowId) {
                                mLastInsertItem = new ContentValues(cv);
                                mLastInsertItem.put("_id", rowId);
                            }
                            else {
                                ContentValues tmpCv = new ContentValues(mLastInsertItem);
                                tmpCv.remove("_id");
                                long reInsertRowId = db.insert(TableName, null, tmpCv);
                                DebugLog.log(String.format(Locale.ROOT, "[SYNC] - re.insertQsyncLog, from:%s, Rlt:%s, logId:%s, fP:%s, fLP:%s, act:%d, isF:%d, typ:%s, sUid:%s", tag, reInsertRowId, logId, filePath, fileLocalPath, iAction, iFolder, iSyncType, strServerUid));
                            }
                        }

                        // Both -1 and 0 count as failures here.
                        if(rowId<=0) {
                            newItemList.add(cv);
                        }

                        // check can remove server delete item
                        if(logId<0)
                        {
                            String strDeleteLogId="" ;
                            String strSearch ="";
                            String strSearchCtn ="";
                            boolean bLocalPath = false;
                            // Only folder-sync items go on to pruning; every other sync type skips
                            // to the next item. The lookup key is file_local_path when that value
                            // is non-empty, otherwise filepath.
                            if (iSyncType == OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal()) {
                                bLocalPath = (fileLocalPath != null && !fileLocalPath.isEmpty());
                                strSearch = (bLocalPath) ? "file_local_path":"filepath";
                                strSearchCtn = (bLocalPath) ? fileLocalPath:filePath;
                            }
                            else
                            {
                                continue;
                            }

                            Cursor scCursor = null;
                            try {
                                // The action list is spliced into the quotes, giving in
                                // ('10','14','4','124','120','121'). Matching rows come back
                                // newest first.
                                scCursor = db.rawQuery(String.format("SELECT %s, %s, %s, %s FROM %s WHERE %s = ? and %s in ('%s') ORDER BY _id DESC", "_id", "log_id", "file_local_path", "action", TableName, strSearch, "action", "10','14','4','124','120','121"), new String[]{String.valueOf(strSearchCtn)});
                                // Pruning only starts when at least two candidate rows exist for
                                // the path.
                                if(scCursor != null && scCursor.getCount() >1) {
                                    if (scCursor.moveToFirst()) {
                                        int cursColumnId  = scCursor.getColumnIndexOrThrow("_id");
                                        int cursLogId     = scCursor.getColumnIndexOrThrow("log_id");
                                        int cursAction    = scCursor.getColumnIndexOrThrow("action");

                                        // Only the newest row's action is checked. Any action
                                        // except 10 clears the deleted mark on the offline-file
                                        // entry. For example, filepath /Share/a/b.txt is split
                                        // into parent folder /Share/a/ and name b.txt.
                                        int action = scCursor.getInt(cursAction);
                                        if(action!= 10) {
                                            String fileParentFolder = FilenameUtils.getFullPath(filePath);
                                            String fileFullName = FilenameUtils.getName(filePath);
                                            OfflineFileInfoDatabaseManager.getInstance().unMarkAsDeleted(strServerUid, nasUid, nasUserUid, fileParentFolder, fileFullName);
                                        }
                                        // The newest row is skipped by starting from moveToNext.
                                        // Older rows are collected only if their log_id is zero or
                                        // negative, so rows carrying a positive log id are kept.
                                        while (scCursor.moveToNext()) {
                                            long removeId = scCursor.getLong(cursColumnId);
                                            long removeLogId = scCursor.getLong(cursLogId);
                                            action = scCursor.getInt(cursAction);

                                            if (removeLogId <= 0) {
                                                strDeleteLogId += String.valueOf(removeId) + ",";
                                            }
                                        }
                                        if (!strDeleteLogId.isEmpty()) {
                                            // Drops the trailing comma, e.g. "12,9," becomes
                                            // "12,9".
                                            strDeleteLogId = strDeleteLogId.substring(0, strDeleteLogId.length() - 1);
                                        }
                                    }
                                }
                                if (!strDeleteLogId.isEmpty()) {
                                    // The list holds only _id numbers read from the table, so it
                                    // is spliced straight into the IN clause.
                                    db.execSQL(String.format("DELETE FROM %s WHERE %s in (%s)", TableName, "_id", strDeleteLogId));
                                    DebugLog.log("[SYNC] - delete qsync log id:" + strDeleteLogId);
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            } finally {
                                if (scCursor != null) {
                                    scCursor.close();
                                }
                            }
                        }
                    }

                    // The retry pass handles items whose first insert returned zero or less.
                    if (newItemList.size() > 0) {
                        // The work so far is committed before the retries, so a later failure
                        // rolls back only the retry inserts. The lock stays held during the 100 ms
                        // pause.
                        if (bUseTransaction) {
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            Thread.sleep(100);
                            db.beginTransaction();
                        }

                        for (ContentValues cv: newItemList) {
                            long logId = cv.getAsLong("log_id");
                            // The local names are swapped relative to their keys: fileLocalPath
                            // holds filepath and serverPath holds file_local_path. Both are used
                            // only in the log line.
                            String fileLocalPath = cv.getAsString("filepath");
                            String serverPath = cv.getAsString("file_local_path");
                            int iAction = cv.getAsInteger("action");
                            int iFolder = cv.getAsInteger("is_folder");
                            int SyncType = cv.getAsInteger("sync_type");
                            String strServerUid = cv.getAsString("server_uid");

                            // The result of the retry is only logged; an item that fails again is
                            // not queued anywhere.
                            long rowId = db.insertWithOnConflict(TableName, null, cv, SQLiteDatabase.CONFLICT_NONE);
                            DebugLog.log(String.format(Locale.ROOT, "[SYNC] - retry.insertQsyncLog, from:%s, Rlt:%s, logId:%s, fP:%s, fLP:%s, act:%d, isF:%d, typ:%s, sUid:%s", tag, rowId, logId, fileLocalPath, serverPath, iAction, iFolder, SyncType, strServerUid));
                        }
                    }

                    // If an exception skips this line, the finally block's endTransaction rolls
                    // back everything since the last beginTransaction.
                    if (bUseTransaction) {
                        db.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    if (bUseTransaction) {
                        db.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * Returns the highest _id among the selected rows, or -1 when curNasUid is null, nothing
     * matches or the query fails. Rows are grouped by nas_uid and log_id. SQLite takes each
     * group's _id from one of its rows, and the "1" limit keeps only the group with the largest
     * such _id.
     */
    public long getLastQsyncLogdbId(String curNasUid, String curLoginNasUid) {
        long lastId = -1;
        if(curNasUid==null)
            return lastId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=null;
        try {
            String strQuery=null;
            String[] strQueryArgu=null;
            // With the same NAS and login uid, rows must match that uid. With different uids, rows
            // may match either one. With no login uid, the NAS filter is dropped and rows are
            // picked by sync type instead.
            if(curLoginNasUid!=null) {
                if(curLoginNasUid.equals(curNasUid)) {
                    String arg="";
                    arg=curNasUid;
                    strQuery=String.format("%s=?", "nas_uid");
                    strQueryArgu = new String[] {arg};
                }
                else
                {
                    strQuery=String.format("%s in (?, ?)", "nas_uid");
                    strQueryArgu = new String[] {curNasUid, curLoginNasUid};
                }
            }
            else
            {
                String arg="";
                // The three enum ordinals are joined with commas and spliced inline, not bound as
                // arguments.
                arg=String.valueOf(OfflineFileInfoDatabaseManager.SyncType.NOT_SYNC.ordinal()) + "," + String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal()) + "," + String.valueOf(OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE.ordinal());
                strQuery=String.format(Locale.ROOT,"%s in (%s)", "sync_type", arg);
            }
            cursor = db.query(
                    TableName,  // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    strQuery,              // The columns for the WHERE clause
                    strQueryArgu,          // The values for the WHERE clause
                    "nas_uid, log_id",           // group by NAS and log id
                    null,            // don't filter by row groups
                    "_id DESC",// The sort order
                    "1"
            );
            if(cursor!=null && cursor.moveToFirst()) {
                 lastId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return lastId;
    }

    /**
     * Returns an open cursor that the caller must close. It returns null when curNasUid is null or
     * the query throws. Its NAS filter matches getLastQsyncLogdbId, except that without a login
     * uid no sync-type filter is applied. Rows start at startDbId inclusive and are grouped by
     * nas_uid and log_id. Results are ordered by sync_type descending, then _id ascending, and
     * capped at 50 per call.
     */
    public Cursor getQsyncLog(String curNasUid, String curLoginNasUid, long startDbId)
    {
        if(curNasUid==null)
            return null;

        SQLiteDatabase db = this.getReadableDatabase();
        String strQuery="";
        String[] strQueryArgs=null;
        if(curLoginNasUid!=null) {
            if(curLoginNasUid.equals(curNasUid)) {
                String arg="";
                arg=curNasUid;
                strQuery=String.format("%s=? and %s>=?", "nas_uid", "_id");
                strQueryArgs = new String[] {arg, String.valueOf(startDbId)};
            }
            else
            {
                strQuery=String.format("%s in (?, ?) and %s >=?", "nas_uid", "_id");
                strQueryArgs = new String[] {curNasUid, curLoginNasUid, String.valueOf(startDbId)};
            }
        }
        else
        {
            strQuery=String.format("%s >=?", "_id");
            strQueryArgs = new String[] {String.valueOf(startDbId)};
        }
        Cursor cursor = null;
        try {
            cursor = db.query(
                    TableName,  // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    strQuery,              // The columns for the WHERE clause
                    strQueryArgs,          // The values for the WHERE clause
                    "nas_uid, log_id",           // group by NAS and log id
                    null,            // don't filter by row groups
                    "sync_type DESC, _id ASC",// The sort order
                    "50"
            );

        } catch (Exception e)
        {
            DebugLog.log(e);
            return null;
        }
        return cursor;
    }

    /**
     * Removes every row sharing the log id, not just one, and returns how many went. The count is
     * 0 if the delete throws.
     */
    public int deleteQsyncLog(long logId)
    {
        int deleteCount=0;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                deleteCount = db.delete(
                        TableName,
                        "log_id=?",
                        new String[]{String.valueOf(logId)}
                );
                DebugLog.log( "deleteQsyncLog, logId:" + logId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deleteCount;
    }

    /**
     * Rows are removed only when both arguments are non-null. With one null, the equals calls
     * throw, and the exception is caught and printed. Non-empty pairs delete by both columns, and
     * an empty NasUserUid deletes the whole NAS. An empty nas_uid deletes that user across NASes,
     * and two empty strings delete nothing.
     */
    public void delete(String nasUid, String nasUserUid) {
        if(nasUid == null && nasUserUid == null)
        {
            return;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if( !nasUid.equals("") && !nasUserUid.equals("") ) { //both were not empty
                    db.delete(
                            TableName,
                            "nas_uid=? and NasUserUid=?",
                            new String[]{nasUid, nasUserUid}
                    );
                } else if (!nasUid.equals("") && nasUserUid.equals("")) { //delete nas in database
                    db.delete(
                            TableName,
                            "nas_uid=?",
                            new String[]{nasUid}
                    );
                } else if (nasUid.equals("") && !nasUserUid.equals("")) { //delete nas user in database
                    db.delete(
                            TableName,
                            "NasUserUid=?",
                            new String[]{nasUserUid}
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sync type is matched by its enum ordinal, which is the integer stored in sync_type.
     */
    public void deleteByFilePath(String filePath, OfflineFileInfoDatabaseManager.SyncType syncType) {
        if(filePath == null || syncType == null)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete(
                        TableName,
                        String.format("%s =? and %s =?", "filepath", "sync_type"),
                        new String[]{filePath, String.valueOf(syncType.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns true whenever the delete runs without an exception, even if no row matched.
     */
    public boolean deleteByServerUniqueId(String strUniqueId) {
        if (strUniqueId == null) {
            return false;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete(
                        TableName,
                        "server_uid=?",
                        new String[]{strUniqueId}
                );
                return true;
            } catch (Exception e) {
                DebugLog.log(e);
                return false;
            }
        }
    }

    public void deleteAllFolderSync() {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete(
                        TableName,
                        "sync_type=?",
                        new String[]{String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())}
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The condition built by SyncUtils from the folder list is wrapped in parentheses, so an OR
     * inside it stays bound to the server-uid and folder-sync filters.
     */
    public void deleteFolderSync(String serverUuid, List<String> folderSyncDirStringList) {
        String strSqlLike = SyncUtils.createSqlLikeStr(folderSyncDirStringList, "filepath");

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete(
                        TableName,
                        String.format("%s=? and %s=? and (%s)", "server_uid", "sync_type", strSqlLike)
                        ,new String[]{serverUuid, String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteAllOfflineBrowse() {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete(
                        TableName,
                        "sync_type=?",
                        new String[]{String.valueOf(OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE.ordinal())}
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when the count query throws.
     */
    public long getCount(String strServerUid) {
        long count=0;
        SQLiteDatabase db = this.getReadableDatabase();
        synchronized (mDatabaseLock) {
            try {
                count = DatabaseUtils.queryNumEntries(db, TableName, "server_uid=?", new String[]{strServerUid});
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return count;
        }
    }

    /**
     * The table name here is the literal Qsynclog rather than the TableName field. Any query
     * failure reads as not existing.
     */
    public boolean isLogExistByLogid(long logId) {
        boolean bExist=false;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            long count=0;
            try {
                count = DatabaseUtils.queryNumEntries(db, "Qsynclog", "log_id =?", new String[]{String.valueOf(logId)});
            } catch (Exception e) {
                DebugLog.log(e);
            }
            bExist = (count > 0);
        }
        return bExist;
    }
}
