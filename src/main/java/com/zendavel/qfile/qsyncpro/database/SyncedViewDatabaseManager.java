/*
 * Reads and writes SyncedViewInfoTable, whose rows describe synced files keyed by
 * server_unique_id, nas_uid, NasUserUid, the remote from_path, the local to_path and file_name.
 * One eagerly built instance is shared through getInstance. Every method that changes rows makes
 * its SQLite call while holding mDatabaseLock, so writes from different threads run one at a time.
 * queryAll, query, queryFileExist and deleteByServerUniqueId pass a new SyncedViewDatabase to
 * base-class helpers instead of building SQL here. Folder-sync rows are told apart by
 * folder_sync_type, which holds the ordinal of OfflineFileInfoDatabaseManager.SyncType written as
 * text.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import java.util.ArrayList;

public final class SyncedViewDatabaseManager extends QsyncProDatabase
{
    /**
     * Created when the class loads, and the private constructor allows no other instance, so every
     * caller uses this object and its mDatabaseLock.
     */
    private static final SyncedViewDatabaseManager ourInstance = new SyncedViewDatabaseManager();

    public static SyncedViewDatabaseManager getInstance()
    {
        return ourInstance;
    }

    private SyncedViewDatabaseManager()
    {
        super();
    }
    
    /**
     * Removes the record that matches all five keys exactly. Returns the number of rows deleted,
     * or 0 when nothing matched or the delete threw, because the exception is caught and printed.
     */
    public int delete(String serverUniqueId, String nasUid, String nasUserUid, String from_path, String file_name)
    {
        int iReturnValue = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                // The five placeholders are bound from whereArgs by position, so the order of
                // column names here must match the order of the array below.
                String deleteSql = String.format("%s =? and %s =? and %s =? and %s =? and %s =?", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "file_name");
                String[] whereArgs = new String[]{serverUniqueId, nasUid, nasUserUid, from_path, file_name};
                iReturnValue = db.delete("SyncedViewInfoTable", deleteSql, whereArgs);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iReturnValue;
    }

    /**
     * With isDir true, file_name is ignored and to_path is matched as a prefix, removing the
     * folder's rows and every row under it. For example, "/sdcard/Sync/A/" matches both
     * "/sdcard/Sync/A/" and "/sdcard/Sync/A/b/". With isDir false, to_path and file_name must both
     * match exactly.
     */
    public int deleteByLocalPath(boolean isDir, String nasUid, String nasUserUid, String toPath, String file_name)
    {
        int iReturnValue = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if (isDir == true) {
                    iReturnValue = db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=? and to_path like ?", new String[] { nasUid, nasUserUid, toPath + "%"} );
                }
                else {
                    iReturnValue = db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=? and to_path=? and file_name=?", new String[] { nasUid, nasUserUid, toPath, file_name} );
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iReturnValue;
    }

    /**
     * Works like deleteByLocalPath, but matches the remote from_path instead of the local to_path.
     */
    public int deleteByRemotePath(boolean isDir, String nasUid, String nasUserUid, String fromPath, String file_name)
    {
        int iReturnValue = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if (isDir == true) {
                    iReturnValue = db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=? and from_path like ?", new String[] { nasUid, nasUserUid, fromPath + "%"} );
                }
                else {
                    iReturnValue = db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=? and from_path=? and file_name=?", new String[] { nasUid, nasUserUid, fromPath, file_name} );
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iReturnValue;
    }

    /**
     * Same prefix-or-exact rule as the overload above, but scoped by server_unique_id alone
     * instead of the NAS and user ids.
     */
    public int deleteByRemotePath(boolean isDir, String serverUniqueId, String fromPath, String file_name)
    {
        int iReturnValue = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if (isDir == true) {
                    iReturnValue = db.delete("SyncedViewInfoTable", "server_unique_id=? and from_path like ?", new String[] { serverUniqueId, fromPath + "%"} );
                }
                else {
                    iReturnValue = db.delete("SyncedViewInfoTable", "server_unique_id=? and from_path=? and file_name=?", new String[] { serverUniqueId, fromPath, file_name} );
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iReturnValue;
    }

    /**
     * An empty string acts as "any value". If both ids are non-empty, both must match. If only one
     * is non-empty, only that one is used. If both are empty, no branch runs and nothing is
     * deleted.
     */
    public void delete(String nasUid, String nasUserUid)
    {
        if (nasUid == null && nasUserUid == null) {
            return;   
        }
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                if (nasUid.equals("") == false && nasUserUid.equals("") == false) {
                    db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=?", new String[] { nasUid, nasUserUid } );
                }
                else if (nasUid.equals("") == false && nasUserUid.equals("") == true) {
                    db.delete("SyncedViewInfoTable", "nas_uid=?", new String[] { nasUid } );
                }
                else if (nasUid.equals("") == true && nasUserUid.equals("") == false) {
                    db.delete("SyncedViewInfoTable", "NasUserUid=?", new String[] { nasUserUid } );
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing a null where clause to SQLiteDatabase.delete removes every row, for all servers and
     * users.
     */
    public void deleteAll()
    {   
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete("SyncedViewInfoTable", null, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With CONFLICT_REPLACE, a row that breaks a uniqueness constraint is removed and replaced by
     * cv instead of the insert failing.
     */
    public void insert(ContentValues cv )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.insertWithOnConflict("SyncedViewInfoTable",null,cv,SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates every row of the NAS/user pair. When bUpdateTime is true, the current UTC time is
     * put into the caller's cv as complete_time, so cv still holds that key after the call.
     */
    public void update(ContentValues cv, String nasUid, String nasUserUid, boolean bUpdateTime)
    {
        if (nasUid == null && nasUserUid == null) {
            return;
        }
        if (bUpdateTime == true) {
            cv.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
        }
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.updateWithOnConflict("SyncedViewInfoTable",cv, "nas_uid=? and NasUserUid=?", new String[]{nasUid, nasUserUid}, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Narrows the update to one file by file_name and from_path, and returns how many rows
     * changed, which is 0 after a caught exception.
     */
    public int update(ContentValues cv, String nasUid, String nasUserUid, String fromPath, String fileName, boolean bUpdateTime)
    {
        int iReturnValue = 0;
        if (bUpdateTime == true) {
            cv.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
        }
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                iReturnValue = db.updateWithOnConflict("SyncedViewInfoTable",cv, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[]{nasUid, nasUserUid, fileName, fromPath}, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iReturnValue;
    }

    public Cursor queryAll()
    {
        return basequeryAll(new SyncedViewDatabase());
    }

    /**
     * If both ids are null, every row is counted; otherwise only rows of that pair. The cursor is
     * closed in finally, so only the count leaves the method. An exception yields 0.
     */
    public int getCount(String nasUid, String nasUserUid)
    {
        int iResult = 0;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            if (nasUid == null && nasUserUid == null) {
                cursor = db.query("SyncedViewInfoTable", null, null, null, null, null, "file_name ASC");
            }
            else {
                cursor = db.query("SyncedViewInfoTable", null, "nas_uid=? and NasUserUid=?", new String[]{nasUid, nasUserUid}, null, null, "file_name ASC");
            }
            if (cursor != null) {
                iResult = cursor.getCount();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iResult;
    }

    /**
     * The lookup by server, user, remote path and name is done by the base helper while
     * mDatabaseLock is held.
     */
    public Cursor query(String serverUniqueId, String nasUserUid, String fromPath, String fileName)
    {
        synchronized (mDatabaseLock) {
            return basequery(new SyncedViewDatabase(), serverUniqueId, nasUserUid, fromPath, fileName);
        }
    }

    public boolean queryFileExist(String serverUniqueId, String nasUid, String nasUserUid, String fromPath, String fileName, int sync_type)
    {
        return basequeryFileExist(new SyncedViewDatabase(), serverUniqueId, nasUid, nasUserUid, fromPath, fileName, sync_type);
    }
    /**
     * Returns the base helper's result; the lock keeps this delete from overlapping the other
     * writes.
     */
    public boolean deleteByServerUniqueId(String serverUniqueId)
    {
        synchronized(mDatabaseLock) {
            return baseDeleteByServerUniqueId(new SyncedViewDatabase(), serverUniqueId);
        }
    }
    /**
     * Removes folder-sync rows for every server. The stored value is the enum ordinal, so
     * reordering SyncType constants would change which rows match.
     */
    public void deleteAllFolderSync()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.delete("SyncedViewInfoTable", "folder_sync_type=?", new String[]{String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())} );
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void deleteFolderSync(String serverUniqueId, ArrayList<String> folderPath)
    {
        // Builds a condition on from_path from the given folder paths.
        String likeSql= SyncUtils.createSqlLikeStr(folderPath, "from_path");
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                // That condition is pasted into the SQL as raw text and wrapped in parentheses, so
                // it is evaluated as one term joined by "and". Only the two "?" values are bound.
                db.delete("SyncedViewInfoTable", String.format("%s=? and %s=? and (%s)", "server_unique_id", "folder_sync_type", likeSql), new String[]{serverUniqueId,String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())} );
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves rows of one server and sync type from an old folder to a new one. It selects rows
     * whose local to_path starts with oldLocalFullFolderPath, rewrites both paths in each row, and
     * writes each row back by _id. Returns the total number of rows updated.
     */
    public int renameDirectory(
            String serverUniqueId,
            String oldRemoteFullFolderPath,
            String newRemoteFullFolderPath,
            String oldLocalFullFolderPath,
            String newLocalFullFolderPath,
            OfflineFileInfoDatabaseManager.SyncType type)
    {
        int recordCount=0;
        SQLiteDatabase db=this.getWritableDatabase();

        synchronized (mDatabaseLock) {
            Cursor cursorInfo=null;

            try {
                cursorInfo = db.query("SyncedViewInfoTable", null, "server_unique_id=? and folder_sync_type=? and to_path like ?", new String[]{serverUniqueId, String.valueOf(type.ordinal()), oldLocalFullFolderPath+"%"}, null, null, "file_name ASC");
                // Returns 0 straight away when no row is under the old local folder. The finally
                // block still closes the cursor.
                if (cursorInfo == null || cursorInfo.moveToFirst() == false) {
                    return recordCount;
                }
                int idIndex=cursorInfo.getColumnIndexOrThrow("_id");
                int fromPathIndex=cursorInfo.getColumnIndexOrThrow("from_path");
                int toPathIndex=cursorInfo.getColumnIndexOrThrow("to_path");
                do {
                    int id=cursorInfo.getInt(idIndex);
                    // String.replace substitutes every occurrence of the old path. For example,
                    // with old remote "/Share/A" and new remote "/Share/B", from_path
                    // "/Share/A/x/" becomes "/Share/B/x/". to_path is rewritten the same way using
                    // the local pair.
                    String newFromPath=cursorInfo.getString(fromPathIndex).replace(oldRemoteFullFolderPath, newRemoteFullFolderPath);
                    String newToPath=cursorInfo.getString(toPathIndex).replace(oldLocalFullFolderPath,newLocalFullFolderPath);
                    // A row whose from_path already starts with the new remote path is left
                    // unchanged and not counted.
                    boolean isSubfolder=cursorInfo.getString(fromPathIndex).startsWith(newRemoteFullFolderPath);

                    ContentValues cv=new ContentValues();
                    if(isSubfolder==false){
                        cv.put("from_path",newFromPath);
                        cv.put("to_path",newToPath);
                        // Matching on _id plus server and type changes exactly the row read from
                        // the cursor, and the per-row results are summed into recordCount.
                        recordCount+= db.updateWithOnConflict("SyncedViewInfoTable",cv, "server_unique_id=? and folder_sync_type=? and _id=?", new String[]{serverUniqueId, String.valueOf(type.ordinal()), String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }while (cursorInfo.moveToNext());
            }catch (Exception e){
                e.printStackTrace();
                // Any exception resets the result to 0, even if earlier rows were already updated,
                // since the updates are not wrapped in a transaction.
                recordCount=0;
            }finally{
                if(cursorInfo!=null){
                    cursorInfo.close();
                }
            }

            return recordCount;
        }
    }
    /**
     * Changes only file_name, leaving both paths as they were. The row is found by comparing the
     * fromPath argument with the to_path column.
     */
    @Deprecated
    public int renameFile(String serverUniqueId,String fromPath, String oldName, String newName, OfflineFileInfoDatabaseManager.SyncType type){
        SQLiteDatabase db=this.getWritableDatabase();
        synchronized(mDatabaseLock){
            try {
                int recordCount=0;
                ContentValues cv=new ContentValues();
                cv.put("file_name",newName);
                recordCount=db.updateWithOnConflict("SyncedViewInfoTable",cv,"server_unique_id=? and folder_sync_type=? and to_path=? and file_name=?",new String[]{serverUniqueId,String.valueOf(type.ordinal()),fromPath,oldName},SQLiteDatabase.CONFLICT_REPLACE);
                return recordCount;
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Renames a file and moves its paths in one update. The row is found by its old to_path and
     * old name, then file_name, from_path and to_path are set to the new values. Returns the
     * number of rows changed, or 0 on exception.
     */
    public int renameFile(String serverUniqueId, String newFromPath,String oldToPath,String newToPath, String oldName, String newName, OfflineFileInfoDatabaseManager.SyncType type){
        SQLiteDatabase db=this.getWritableDatabase();
        synchronized(mDatabaseLock){
            try {
                int recordCount=0;
                ContentValues cv=new ContentValues();
                cv.put("file_name",newName);
                cv.put("from_path",newFromPath);
                cv.put("to_path",newToPath);
                recordCount=db.updateWithOnConflict("SyncedViewInfoTable",cv,"server_unique_id=? and folder_sync_type=? and to_path=? and file_name=?",new String[]{serverUniqueId,String.valueOf(type.ordinal()),oldToPath,oldName},SQLiteDatabase.CONFLICT_REPLACE);
                return recordCount;
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }
    }

    public void reOrganizeTable(String from_path, String file_name, String serverUniqueId, String nasUid, String nasUserUid) {
        // Keep only the row with the latest modify_time for this file and delete the other rows
        String whereClause = "from_path = ? and file_name = ? and server_unique_id = ? and nas_uid = ? and NasUserUid = ? ";
        // The subquery picks the _id of the matching row with the greatest modify_time, skipping
        // rows whose modify_time is ''. The outer delete removes every other matching row,
        // including those with an empty time. If no matching row has a non-empty time, the
        // subquery yields NULL, "_id != NULL" is never true, and nothing is deleted.
        String guidOrderbyMaxSQL = String.format("Delete from %s where %s and %s != (select %s from %s where %s and %s != '' order by %s DESC limit 1)",
                "SyncedViewInfoTable",
                whereClause,
                "_id",
                "_id",
                "SyncedViewInfoTable",
                whereClause,
                "modify_time",
                "modify_time");
        // whereClause appears twice in the statement, so its five values are bound twice: the
        // first five fill the outer delete and the last five fill the subquery, each in the column
        // order of whereClause.
        Object[] bindArgs = new Object[]{from_path, file_name, serverUniqueId, nasUid, nasUserUid,
                from_path, file_name, serverUniqueId, nasUid, nasUserUid};

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                // A failure is dropped without being printed, so the method returns normally
                // whether or not rows were removed.
                db.execSQL(guidOrderbyMaxSQL, bindArgs);
            } catch (Exception e) {
            }
        }
    }
}
