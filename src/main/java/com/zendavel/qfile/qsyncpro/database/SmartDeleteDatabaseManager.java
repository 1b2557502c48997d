/*
 * Keeps the SmartDelete table, where each row records one item for a server: its remote path,
 * local path, folder flag, size, modify time, delete time and an int item key. One shared instance
 * serves reads and writes, and most methods run their SQL while holding mDatabaseLock. Listing and
 * counting with filters go through the inner QueryString: construct it, call invoke(), then read
 * the selection, its args, the order and the limit. Rows are deleted in three ways: by exact path,
 * by path prefix (the folder and all below it), or below a folder only. The upgrade helpers work
 * on a database passed in by the caller and rewrite is_folder, local paths and nested rows.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete.SmartDeleteItem;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class SmartDeleteDatabaseManager extends QsyncProDatabase {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SmartDeleteDatabaseManager ourInstance = new SmartDeleteDatabaseManager();

    public static SmartDeleteDatabaseManager getInstance() {
        return ourInstance;
    }

    private SmartDeleteDatabaseManager() {

    }

    public long getCount(String id) {
        SQLiteDatabase dbRead = getReadableDatabase();
        long db_count = 0;
        synchronized (mDatabaseLock) {
            try {
                // Counts every row for this server, files and folders alike. If the query throws,
                // the error is logged and 0 is returned.
                db_count = DatabaseUtils.queryNumEntries(dbRead, "SmartDelete", "server_uid" + "=? ", new String[]{id});
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return db_count;
    }

    public long getCount(String id, List<String> path) {
        // Each path becomes a prefix LIKE test, ORed together, so a folder path also counts
        // everything stored under it.
        String selection = createSqlLikeStr(path, "file_remote_path");
        SQLiteDatabase dbRead = getReadableDatabase();
        long db_count = 0;
        synchronized (mDatabaseLock) {
            try {
                db_count = DatabaseUtils.queryNumEntries(dbRead, "SmartDelete", "server_uid" + "=? and (" + selection + ")", new String[]{id});
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return db_count;
    }

    public long getCount(String serverUniqueId, String fromWhere, List<String> filterPaths,  List<String> localFilterPaths, String sortBy) {
        // An offset and limit of -1 leave limitStr null, and getCount ignores the order, so only
        // the selection and its args reach the count.
        QueryString string = new QueryString(serverUniqueId, fromWhere, filterPaths, localFilterPaths, -1, -1, sortBy).invoke();
        String selection = string.getSelection();
        String[] selectiontArgs = string.getSelectionArgs();
        SQLiteDatabase dbRead = getReadableDatabase();
        long db_count = 0;
        synchronized (mDatabaseLock) {
            try {
                db_count = DatabaseUtils.queryNumEntries(dbRead, "SmartDelete", selection, selectiontArgs);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return db_count;
    }

    public List<QsyncItem> queryItemList(String serverUniqueId, String fromWhere, List<String> filterPaths) {
        // A list holding only an empty string adds no local-path condition, because
        // createSqlLikeStrFrontOrEnd skips empty entries.
        List<String> localFilterPaths = Arrays.asList("");
        // "0,0" sorts by file_remote_path ascending, and -1/-1 returns all rows with no LIMIT.
        return queryItemList(serverUniqueId, fromWhere, filterPaths, localFilterPaths, -1, -1, "0,0");
    }

    public List<QsyncItem> queryItemList(String serverUniqueId, String fromWhere, List<String> filterPaths, List<String> localFilterPaths, long offset, long limit, String sortBy){
        return queryItemList(QsyncItem.class, serverUniqueId, fromWhere, filterPaths, localFilterPaths, offset, limit, sortBy);
    }

    /**
     * clz picks the element type: QsyncItem, or SmartDeleteItem carrying its sync method and row
     * position. A type matching neither check yields an empty list, because every row is skipped.
     */
    public <T> List<T> queryItemList(Class<T> clz, String serverUniqueId, String fromWhere, List<String> filterPaths, List<String> localFilterPaths, long offset, long limit, String sortBy) {
        List<T> filelist = new ArrayList<>();
        // With no filter list there is nothing to filter on, so an empty list is returned without
        // touching the database.
        if (filterPaths == null)
            return filelist;
        Cursor c = null;
        QueryString string = new QueryString(serverUniqueId, fromWhere, filterPaths, localFilterPaths, offset, limit, sortBy).invoke();
        String selection = string.getSelection();
        String[] selectionArgs = string.getSelectionArgs();
        String limitOffset = string.getLimitStr();
        String orderBy = string.getOrderBy();

        SQLiteDatabase dbRead = getReadableDatabase();
        synchronized (mDatabaseLock) {
            try {
                c = dbRead.query("SmartDelete", null, selection, selectionArgs, null, null, orderBy, limitOffset);
                if (c != null && c.moveToFirst()) {
                    int iFileRemotePath = c.getColumnIndexOrThrow("file_remote_path");
                    int iFileLocalPath = c.getColumnIndexOrThrow("file_local_path");
                    int iFileSize = c.getColumnIndexOrThrow("file_size");
                    int iModifyTime = c.getColumnIndexOrThrow("modify_time");
                    int iServerUniqueId = c.getColumnIndexOrThrow("server_uid");
                    // getColumnIndex, not the throwing variant, is used here, so a table without
                    // delete_time still loads and insertTime stays null.
                    int iDeleteTime = c.getColumnIndex("delete_time");
                    int pos = 0;
                    do {
                        String remotePath = c.getString(iFileRemotePath);
                        String localPath = c.getString(iFileLocalPath);
                        String size = c.getString(iFileSize);
                        String time = c.getString(iModifyTime);
                        String insertTime = null;
                        if (iDeleteTime != -1) {
                            insertTime = c.getString(iDeleteTime);
                        }
                        String _serverUniqueId = c.getString(iServerUniqueId);

                        // The folder flag is taken from the remote path, not from the stored
                        // is_folder column.
                        QsyncItem qsyncItem = QsyncItem.newQsyncItem(SyncUtils.isDirectoryByPath(remotePath), localPath, remotePath);
                        qsyncItem.setSize(size);
                        qsyncItem.setTime(time);
                        qsyncItem.setInsertTime(insertTime);
                        qsyncItem.setServerUniqueId(_serverUniqueId);
                        // The check passes when clz is QsyncItem or one of its supertypes, so a
                        // request for Object also receives plain QsyncItem objects.
                        if (clz.isAssignableFrom(QsyncItem.class)) {
                            filelist.add((T) qsyncItem);
                        } else if (clz.isAssignableFrom(SmartDeleteItem.class)) {
                            SmartDeleteItem smartDeleteItem = new SmartDeleteItem();
                            smartDeleteItem.setData(qsyncItem, fromWhere);
                            // The pair lookup uses the server id passed to the method and the
                            // item's target path. When no pair matches, syncMethod keeps its
                            // default.
                            PairFolderInfo pair = FolderSyncPairManager.getInstance(null).searchPairFolderInfo(serverUniqueId, qsyncItem.getTargetPath());
                            if (pair != null) {
                                smartDeleteItem.syncMethod = pair.syncMethod;
                            }
                            // Positions count from 0 within this result page only, so with an
                            // offset of 20 the first row still gets position 0.
                            smartDeleteItem.position = pos;
                            pos++;
                            filelist.add((T) smartDeleteItem);
                        }
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return filelist;
    }

    /**
     * Runs in two phases under the lock: read every row and work out its local folder, then write
     * all changes in one transaction. Rows whose lookup gives an empty path are left unchanged.
     */
    public void updateDBLocalPath(SQLiteDatabase dbRead){
        // The folder-pair data is loaded first so that getFolderSyncLocalDir below has pairs to
        // resolve against.
        FolderSyncPairManager.getInstance(QsyncApplication.mAppContext).initPairFolderInfo();
        List<UpdateDBLocalPathInfo> UpdateDBLocalPathIds = new ArrayList<>();
        synchronized (mDatabaseLock) {
            Cursor c = null;
            try {
                c = dbRead.query("SmartDelete", null, null, null, null, null, "_id");
                if (c != null && c.moveToFirst()) {
                    int iID = c.getColumnIndexOrThrow("_id");
                    int iFileRemotePath = c.getColumnIndexOrThrow("file_remote_path");
                    int iServerUniqueId = c.getColumnIndexOrThrow("server_uid");

                    do {
                        try {
                            int _id = c.getInt(iID);
                            String remotePath = c.getString(iFileRemotePath);
                            String serverUniqueId = c.getString(iServerUniqueId);

                            // An exception thrown for one row is caught inside the loop, so only
                            // that row is skipped and the scan goes on.
                            String localPath = FolderSyncPairManager.getInstance(QsyncApplication.mAppContext).getFolderSyncLocalDir(serverUniqueId, remotePath);
                            if (!TextUtils.isEmpty(localPath)) {
                                UpdateDBLocalPathIds.add(new UpdateDBLocalPathInfo(_id, localPath));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
        }

        // The lock is released between reading and writing. The updates apply to the ids collected
        // above, even if the table changed in between.
        synchronized (mDatabaseLock) {
            if(UpdateDBLocalPathIds.size()>0) {
                // All updates commit together. If any update throws, setTransactionSuccessful is
                // never reached and endTransaction rolls every update back.
                dbRead.beginTransaction();
                try {
                    for (UpdateDBLocalPathInfo updateDBLocalPathInfo : UpdateDBLocalPathIds) {
                        ContentValues cv = new ContentValues();
                        cv.put("file_local_path", updateDBLocalPathInfo.localPath);
                        dbRead.update("SmartDelete", cv, "_id" + "=?",new String[]{String.valueOf(updateDBLocalPathInfo._id)});
                    }
                    dbRead.setTransactionSuccessful();
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    dbRead.endTransaction();
                }
            }
        }
    }

    /**
     * First marks rows whose remote path ends in a slash as folders, then removes, for each
     * server, the rows nested under any of its folder rows. Because synchronized is reentrant, the
     * nested lock taken in deleteSubFolderItem does not block here.
     */
    public void upgradeRemotePathData(SQLiteDatabase dbRead){
        synchronized (mDatabaseLock) {
            //update smart delete data, Folder or File
            try {
                // The pattern needs at least one character before a final slash, so "/a/" is
                // flagged as a folder and "/a/b.txt" is not.
                String UPDATE_SMART_DELETE_TABLE_ISFOLDER_DATA =
                        "Update SmartDelete set is_folder = 1 where _id in " +
                                "(select _id from SmartDelete where file_remote_path REGEXP '[\\s\\S]+\\/$')";
                dbRead.execSQL(UPDATE_SMART_DELETE_TABLE_ISFOLDER_DATA);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            List<String> IDs = new ArrayList<>();
            Cursor c = null;
            try {
                // Grouping by server_uid gives each server id once, so each server is pruned a
                // single time.
                c = dbRead.query("SmartDelete", new String[]{"server_uid"}, null, null, "server_uid", null, null);

                if (c != null && c.moveToFirst()) {
                    int iServerUid = c.getColumnIndexOrThrow("server_uid");

                    do {
                        String ServerUid = c.getString(iServerUid);
                        IDs.add(ServerUid);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }

            if(IDs.size()!=0) {
                try {
                    for (String id : IDs) {
                        // With a null list, deleteSubFolderItem reads the folder rows itself.
                        // Given rows "/a/" and "/a/b.txt", only "/a/b.txt" is removed.
                        deleteSubFolderItem(dbRead, id, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only for an exact match on both server id and remote path. Query errors are
     * printed and give false.
     */
    public boolean queryItem(String id, String remotePath){
        SQLiteDatabase dbRead = getReadableDatabase();
        synchronized (mDatabaseLock) {
            Cursor cursor = null;
            try {
                String whereClause = String.format("%s=? and %s=?", "server_uid", "file_remote_path");
                cursor = dbRead.query("SmartDelete", null, whereClause, new String[]{id, remotePath}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return false;
    }


    /**
     * True when the path itself is stored, or when a stored path appears within its parent path
     * (instr > 0). For example, a stored "/a/" covers a file "/a/b/c.txt", whose parent path is
     * "/a/b/".
     */
    public boolean isSmartDeleteItem(String id, int isFolder, String remotePath){
        SQLiteDatabase dbRead = getReadableDatabase();
        long db_count = 0;
        synchronized (mDatabaseLock) {
            try {
                String ParentRemotePath;
                if(isFolder==1){
                    ParentRemotePath = SyncUtils.getParentFolderDir(remotePath);
                }
                else
                    ParentRemotePath = FilenameUtils.getFullPath(remotePath);
                // The stored column is the needle of instr, not the haystack, so the test asks
                // whether a saved path is part of the given parent path.
                db_count = DatabaseUtils.queryNumEntries(dbRead, "SmartDelete", "(instr(?, "+"file_remote_path"+") > 0 or "+"file_remote_path"+"=?) and "+"server_uid"+"=?", new String[]{ParentRemotePath, remotePath, id});
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return db_count > 0;
    }

    /**
     * Collects the item_key of every row for the server. Rows with equal keys collapse into one
     * set entry, and errors are logged and leave the set partly filled.
     */
    public Set<Integer> queryItem(String id){
        Set<Integer> uniqueIDList = new HashSet<>();
        SQLiteDatabase dbRead = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = dbRead.query("SmartDelete", null, "server_uid" + "=?", new String[]{id}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int iUniqueID = cursor.getColumnIndexOrThrow("item_key");
                do {
                    int uniqueID = cursor.getInt(iUniqueID);
                    uniqueIDList.add(uniqueID);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return uniqueIDList;
    }

    /**
     * Works as an upsert per item: the row keyed by server id and remote path is updated when it
     * exists and inserted otherwise. All items are written in one transaction, so a failure leaves
     * none of them written.
     */
    public void insertItem(String serverUniqueId, List<QsyncItem> fileItemList) {
        List<ContentValues> listInsertData = new ArrayList<>();
        for (QsyncItem item : fileItemList) {
            String remotePath = SyncUtils.formatPath(item.isFolderType(), item.getTargetPath(), item.getName());
            String localPath = SyncUtils.formatPath(item.isFolderType(), item.getDownloadDestPath(), item.getName());
            //insert db data
            ContentValues cv = new ContentValues();
            cv.put("server_uid", serverUniqueId);
            cv.put("file_remote_path", remotePath);
            cv.put("file_local_path", localPath);
            cv.put("is_folder", item.isFolderType() ? 1: 0);
            cv.put("file_size", item.getSize());
            cv.put("modify_time", item.getTime());
            // Taking the time at the moment of writing means that re-adding an existing item moves
            // its delete_time forward.
            cv.put("delete_time", System.currentTimeMillis());
            // The key is derived from server id, path, time and size, so a changed size or time
            // gives the same path a new key.
            cv.put("item_key", getRemotePathHashCode(serverUniqueId, remotePath, item.getTime(), item.getSize()));

            listInsertData.add(cv);
        }
        SQLiteDatabase dbRead = getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                dbRead.beginTransaction();
                for (ContentValues pinData : listInsertData) {
                    String remotePath = pinData.getAsString("file_remote_path");
                    long result = dbRead.update("SmartDelete", pinData, String.format("%s=? and %s=?", "server_uid", "file_remote_path"), new String[]{serverUniqueId, remotePath});
                    // update returns the number of rows changed. Zero means there is no row for
                    // this path yet, so it is inserted.
                    if(result<=0) {
                        result = dbRead.insert("SmartDelete", null, pinData);
                        DebugLog.log("Insert Smart Delete, path:" + remotePath + ", result:" + result);
                    }
                }
                dbRead.setTransactionSuccessful();
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                dbRead.endTransaction();
            }
        }
    }

    /**
     * Prefix match, so a folder path removes the folder row and every row beneath it. This method
     * catches no exceptions, so SQL errors reach the caller.
     */
    public int deleteItem(String TAG, String serverUniqueId, List<String> filterPath) {
        String whereClause = createSqlLikeStr(filterPath, "file_remote_path");

        SQLiteDatabase dbRead = getWritableDatabase();
        synchronized (mDatabaseLock) {
            int db_count = dbRead.delete("SmartDelete", String.format("%s=? and (%s)", "server_uid", whereClause), new String[]{serverUniqueId});
            if(db_count>0)
                DebugLog.log("[SYNC] - SmartDelete item deleted from DB, flagAt:" + TAG + ", remotePath:" + whereClause);
            return db_count;
        }
    }

    /**
     * Removes only the row whose path equals remotePath exactly. Rows nested under it are kept.
     */
    public int deleteItem(String TAG, String serverUniqueId, String remotePath) {
        SQLiteDatabase dbRead = getWritableDatabase();
        synchronized (mDatabaseLock) {
            int db_count = dbRead.delete("SmartDelete", String.format("%s=? and %s=?", "server_uid", "file_remote_path"), new String[]{serverUniqueId, remotePath});
            if(db_count>0)
                DebugLog.log("[SYNC] - SmartDelete item deleted from DB, flagAt:" + TAG + ", remotePath:" + remotePath);
            return db_count;
        }
    }


    /**
     * Removes every row for the server in one statement. An error is logged and returns 0.
     */
    public int deleteItemByServerUniqueId(String serverUid){
        SQLiteDatabase dbRead = getWritableDatabase();
        int db_count = 0;
        synchronized (mDatabaseLock) {
            try {
                db_count = dbRead.delete("SmartDelete", String.format("%s=?", "server_uid"), new String[]{serverUid});
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return db_count;
    }


    /**
     * A folder is removed together with its contents by prefix matching, while a file removes only
     * its exact row.
     */
    public int deleteByRemotePath(String TAG, boolean isFolderType, String serverUniqueId, String remotePath) {
        if (isFolderType) {
            return deleteItem(TAG, serverUniqueId, Arrays.asList(remotePath));
        } else {
            return deleteItem(TAG, serverUniqueId, remotePath);
        }
    }

    /**
     * A non-empty result list is used as the set of folders. Otherwise the folders are read from
     * the rows with is_folder = 1 for this server.
     */
    public void deleteSubFolderItem(SQLiteDatabase dbRead, String id, List<String> result){
        List<String> remotePathList = new ArrayList<>();
        // Both a null list and an empty list fall through to the database lookup, never to an
        // early return.
        if(result!=null && result.size() != 0){
            remotePathList.addAll(result);
        }
        else {
            if(dbRead == null){
                dbRead = getReadableDatabase();
            }
            synchronized (mDatabaseLock) {
                Cursor cursor = null;
                try {
                    String whereClause = String.format("%s=? and %s=?", "server_uid", "is_folder");
                    cursor = dbRead.query("SmartDelete", null, whereClause, new String[]{id, "1"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int iRemotePath = cursor.getColumnIndexOrThrow("file_remote_path");
                        do {
                            String remotePath = cursor.getString(iRemotePath);
                            remotePathList.add(remotePath);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
        if(remotePathList.size() == 0)
            return;
        // The same database handle is passed on, so during an upgrade the deletes run on the
        // caller's database.
        deleteSubItem(dbRead,id, remotePathList);
    }

    // delete the entries below the given folders and return the number of deleted rows
    public int deleteSubItem(SQLiteDatabase dbRead, String id, List<String> remotePathList) {
        List<String> remoteDirList = new ArrayList<>();
        for(String remotePath : remotePathList){
            // Paths that are not directories are dropped, since a file has no rows below it.
            boolean isFolder = SyncUtils.isDirectoryByPath(remotePath);
            if(isFolder)
                remoteDirList.add(remotePath);
        }
        if(remoteDirList.size() == 0)
            return 0;
        // Each folder yields a pattern that needs one or more characters after the folder path.
        // The folder row itself therefore survives, unlike in the prefix delete of deleteItem.
        String whereClause = createSubStr(remoteDirList, "file_remote_path");
        if(dbRead == null){
            dbRead = getWritableDatabase();
        }
        synchronized (mDatabaseLock) {
            // Returns the number of deleted rows. The OR group is placed in parentheses so that
            // the server filter applies to every branch.
            int db_count = dbRead.delete("SmartDelete", String.format("%s=? and (%s)", "server_uid", whereClause), new String[]{id});
            return db_count;
        }
    }

    /**
     * Folder paths are put into the SQL text after SyncUtils.getFormattedRegexpOnDB and are not
     * bound as arguments. Entries are ORed together.
     */
    private static String createSubStr(List<? extends String> lists, String columnName) {
        String result = "";
        for (int i = 0; i < lists.size(); i++) {
            result += (columnName + " REGEXP '" + SyncUtils.getFormattedRegexpOnDB(lists.get(i)) + "[\\s\\S]+'");
            if (i != lists.size() - 1) {
                result += (" OR ");
            }
        }
        return result;
    }

    /**
     * sqlEscapeString wraps each value in quotes and doubles any quote inside it. Adding "%"
     * before escaping makes it a prefix match, so "/a/" becomes file_remote_path like '/a/%'.
     */
    private static String createSqlLikeStr(List<? extends String> lists, String columnName) {
        String result = "";
        for (int i = 0; i < lists.size(); i++) {
            result += (columnName + " like " + DatabaseUtils.sqlEscapeString(lists.get(i) + "%"));
            if (i != lists.size() - 1) {
                result += (" OR ");
            }
        }
        return result;
    }

    /**
     * Empty entries are skipped. The result holds only the non-empty entries, all required
     * together, or "" when none remain.
     */
    private static String createSqlLikeStrFrontAndEnd(List<? extends String> lists, String columnName) {
        String result = "";
        int n = 0;
        for (int i = 0; i < lists.size(); i++) {
            if(lists.get(i).isEmpty())
                continue;
            String condition = columnName + " like " + DatabaseUtils.sqlEscapeString("%" + lists.get(i) + "%");
            n++;
            if (n == 1) {
                result = condition;
            } else {
                result += (" AND " + condition);
            }
        }
        return result;
    }

    /**
     * Same as the AND version, but any one substring is enough. For ["a", ""] the result is
     * file_remote_path like '%a%'.
     */
    private static String createSqlLikeStrFrontOrEnd(List<? extends String> lists, String columnName) {
        String result = "";
        int n = 0;
        for (int i = 0; i < lists.size(); i++) {
            // Skipping empty strings matters: without it, "%%" would match every row and the
            // filter would do nothing.
            if(lists.get(i).isEmpty())
                continue;
            String condition = columnName + " like " + DatabaseUtils.sqlEscapeString("%" + lists.get(i) + "%");
            n++;
            if (n == 1) {
                result = condition;
            } else {
                result += (" OR " + condition);
            }
        }
        return result;
    }

    /**
     * A backslash is put before each regex metacharacter, so a search for "a.b" becomes "a\.b" and
     * matches a literal dot.
     */
    private static String escapeRegexChars(String key) {
        StringBuilder sb = new StringBuilder();
        for (char ch : key.toCharArray()) {
            if ("\\.^$|?*+()[]{}".indexOf(ch) >= 0) {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * A plain String hashCode of the joined fields. Two different tuples can give the same int,
     * and a null part joins as the text "null".
     */
    public static int getRemotePathHashCode(final String serverUniqueId, final String filePath, final String time, final String size){
        return (serverUniqueId + filePath + time + size).hashCode();
    }

    /**
     * Turns the filter arguments into SQLite query parts. Only the server id is bound as an
     * argument; paths and the search key are written into the selection text.
     */
    private class QueryString {
        private String serverUniqueId;
        private final String searchKey;
        private List<String> remoteDirList;
        private List<String> localDirList;
        private long offset;
        private long limit;
        private int sortBy = -1;
        private int sortDirection = -1;
        private String orderBy;
        private String limitStr;
        private String selection;
        private String[] selectiontArgs;

        public QueryString(String serverUniqueId, String fromWhere, List<String> filterPaths, List<String> localFilterPaths, long offset, long limit, String sortBy) {
            this.serverUniqueId = serverUniqueId;
            this.searchKey = fromWhere;
            this.remoteDirList = filterPaths;
            this.localDirList = localFilterPaths;
            this.offset = offset;
            this.limit = limit;
            // sortBy has the form "field,direction", so "1,0" means modify_time ascending. Text
            // without a comma leaves both at -1. Text that is not a number makes Integer.valueOf
            // throw from the constructor.
            if (sortBy != null && sortBy.contains(",")) {
                String sortArray[] = sortBy.split(",");
                this.sortBy = Integer.valueOf(sortArray[0]);
                this.sortDirection = Integer.valueOf(sortArray[1]);
            }
        }

        public String getOrderBy() {
            return orderBy;
        }

        public String getLimitStr() {
            return limitStr;
        }

        public String getSelection() {
            return selection;
        }

        public String[] getSelectionArgs() {
            return selectiontArgs;
        }

        /**
         * Must be called before any getter, since all four outputs are null until it runs. It
         * returns this so calls can be chained.
         */
        public QueryString invoke() {
            orderBy = null;
            // Field codes: 0 sorts by remote path, 1 by modify time, 4 by local path, and any
            // other value by delete time.
            switch (sortBy) {
                case 0:
                    orderBy = "file_remote_path";
                    break;
                case 1:
                    orderBy = "modify_time";
                    break;
                case 4:
                    orderBy = "file_local_path";
                    break;
                default:
                    orderBy = "delete_time";
                    break;
            }

            // Only 0 gives ascending order. Every other value, -1 included, sorts descending.
            switch (sortDirection) {
                case 0:
                    orderBy += " ASC";
                    break;
                case 1:
                    orderBy += " DESC";
                    break;
                default:
                    orderBy += " DESC";
                    break;
            }

            limitStr = null;
            // SQLite reads "offset,count" after LIMIT, so offset 20 and limit 10 give "20,10":
            // skip 20 rows, return 10. A limit of zero or less means no paging.
            if (limit > 0 && offset >= 0) {
                limitStr = offset + "," + limit;
            }

            // Both lists give substring matches anywhere in the path, not prefix matches.
            String filePathSelection = createSqlLikeStrFrontOrEnd(remoteDirList, "file_remote_path");
            String localPathSelection = createSqlLikeStrFrontOrEnd(localDirList, "file_local_path");
            // An empty folder list (every folder unticked in the filter) matches no row.
            filePathSelection = (filePathSelection.isEmpty() && remoteDirList.size() != 0) ? "" : " and (" + (remoteDirList.isEmpty() ? "0" : filePathSelection) + ")";

            selection = "server_uid" + "=? ";
            selection = selection + filePathSelection;
            // The local-path filter is optional: it is added only when at least one non-empty
            // local path was given.
            if (!localPathSelection.isEmpty()) {
                selection = selection + " and (" + localPathSelection + ")";
            }


            if (!TextUtils.isEmpty(searchKey)) {
                // single quotes are doubled so the key stays inside the SQL string literal
                String escapedKey = escapeRegexChars(searchKey).replace("'", "''");
                // Matches a key found in the last path part, with trailing slashes allowed. The
                // key "rep" matches "/docs/report.pdf" and "/docs/reports/", but not
                // "/reports/x.txt".
                String filePathRegex =
                        "(\\/" +
                                "[^\\/]" + "*(" + escapedKey + ")[^\\/]*" +  //file name
                                "(\\/)*)$";
                // The leading [\s\S]+ needs at least one character before the last slash is
                // matched.
                selection = selection + " and " + "(" + "file_remote_path" + " REGEXP '[\\s\\S]+" + filePathRegex + "')";
            }
            // The single placeholder is the "server_uid=?" at the start of the selection.
            selectiontArgs = new String[1];
            selectiontArgs[0] = serverUniqueId;
            return this;
        }
    }

    /**
     * Holds one pending update, a row _id and its new local path, between the read and write
     * phases of updateDBLocalPath.
     */
    private static class UpdateDBLocalPathInfo{
        public int _id;
        public String localPath;

        public UpdateDBLocalPathInfo(int id, String localPathList) {
            this._id = id;
            this.localPath = localPathList;
        }
    }
}
