/*
 * Reads and writes BlackList rows through one shared instance. The table holds two kinds of row:
 * block paths, whose file_filter is the empty default, and file-name filters, whose file_filter is
 * non-empty. Methods that add or rename a block path first derive share_folder_root from the sync
 * pairs known to FolderSyncPairManager. Every write takes mDatabaseLock from QsyncProDatabase, and
 * write helpers called while it is held take it again, which Java monitors allow; reads run
 * without it. Most methods catch and log failures, so callers get zero, an empty result or a
 * partial result instead of an exception.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Hashtable;

public final class BlackListDatabaseManager extends QsyncProDatabase {

    /**
     * Created when the class loads; getInstance hands back this same object on every call.
     */
    private static final BlackListDatabaseManager ourInstance = new BlackListDatabaseManager();

    public static BlackListDatabaseManager getInstance() {
        return ourInstance;
    }

    private BlackListDatabaseManager() {
        super();
    }

    /**
     * Inserts all rows in one transaction: if an exception escapes, setTransactionSuccessful is
     * skipped and endTransaction rolls every row back. SQLiteDatabase.insert reports a failed row
     * by returning -1 instead of throwing, so such a row is only logged and the others still
     * commit.
     */
    public void insert(ArrayList<ContentValues> cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.beginTransaction();
                for (ContentValues c : cv) {
                    long ret = db.insert(BlackListDatabase.TABLENAME, null, c);
                    DebugLog.log("BlackList db insert:" + ret);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Single insert with no explicit transaction; the new row id, or -1 on failure, goes only to
     * the log.
     */
    public void insert(ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                long ret = db.insert(BlackListDatabase.TABLENAME, null, cv);
                DebugLog.log("BlackList db insert:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the rows that match server, block path and team-folder flag. The flag is sent as
     * "1" or "0" so it compares with the integer that insertBlockPathNotDuplicated stores. The
     * changed-row count is only logged.
     */
    private void update(ContentValues cv, String server_uid, String blockPath, boolean isTeamFolder) {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                long ret = db.update(BlackListDatabase.TABLENAME, cv, String.format("%s=? and %s=? and %s=?", BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH, BlackListDatabase.COLUMNNAME_IS_TEAMFOLDER), new String[]{server_uid, blockPath, isTeamFolder ? "1" : "0"});
                DebugLog.log("BlackList db insert:" + ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a block-path row, or rewrites the existing one with the same server, exact path and
     * team-folder flag, so repeated calls keep one row per key. addby is stored as its ordinal, so
     * reordering DbBlackListAddBy would change the meaning of rows already stored.
     */
    public void insertBlockPathNotDuplicated(String server_uid, String blockPath, boolean isTeamFolder, EnumUtil.DbBlackListAddBy addby) {
        ContentValues cv = new ContentValues();
        cv.put(BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, server_uid);
        String mNasPath = "";

        // share_folder_root is the path itself when it is a sync pair's remote root or sits at the
        // root folder. Otherwise it is the remote path of the pair that searchPairFolderInfo
        // finds, and failing both it is the path's parent folder.
        if (FolderSyncPairManager.getInstance(null).isRootOfSyncRemoteFolder(server_uid, blockPath) || SyncUtils.isAtRootFolder(blockPath)) {
            mNasPath = blockPath;
        } else {
            PairFolderInfo pi = FolderSyncPairManager.getInstance(null).searchPairFolderInfo(server_uid, blockPath);
            if (pi != null) {
                mNasPath = pi.remotePath;
            } else {
                mNasPath = SyncUtils.getParentFolderDir(blockPath);
            }
        }
        cv.put(BlackListDatabase.COLUMNNAME_SHARE_FOLDER_ROOT, mNasPath);
        cv.put(BlackListDatabase.COLUMNNAME_BLOCK_PATH, blockPath);
        cv.put(BlackListDatabase.COLUMNNAME_IS_TEAMFOLDER, isTeamFolder ? 1 : 0);
        cv.put(BlackListDatabase.COLUMNNAME_ADDED_BY, addby.ordinal());
        // The count and the write happen under one hold of the lock, so another locked writer
        // cannot add the same key in between. The count is an exact match, not a prefix match; if
        // it fails, num stays 0 and the row is inserted.
        synchronized (mDatabaseLock) {
            long num = 0;
            try {
                num = queryNumBlockPath(server_uid, blockPath, isTeamFolder, false);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            try {
                if (num == 0) {
                    insert(cv);
                } else {
                    update(cv, server_uid, blockPath, isTeamFolder);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Counts a server's rows with the given team-folder flag whose block path equals blockPath.
     * With isStartWithBlockPath it instead counts paths that begin with blockPath, using LIKE and
     * a trailing %: /a then matches /a, /a/b and also /ab, and SQLite's LIKE ignores ASCII case. A
     * query error returns 0, the same as no match.
     */
    public long queryNumBlockPath(String server_uid, String blockPath, boolean isTeamFolder, boolean isStartWithBlockPath) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            if (isStartWithBlockPath) {
                return DatabaseUtils.queryNumEntries(db, BlackListDatabase.TABLENAME, String.format("%s=? and %s like ? and %s=?",
                        BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH, BlackListDatabase.COLUMNNAME_IS_TEAMFOLDER),
                        new String[]{server_uid, blockPath + "%", isTeamFolder ? "1" : "0"});
            } else {
                return DatabaseUtils.queryNumEntries(db, BlackListDatabase.TABLENAME, String.format("%s=? and %s=? and %s=?",
                        BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH, BlackListDatabase.COLUMNNAME_IS_TEAMFOLDER),
                        new String[]{server_uid, blockPath, isTeamFolder ? "1" : "0"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Counts a server's BY_SELECT_SYNC rows whose block path matches a REGEXP pattern. The pattern
     * is the folder text after SyncUtils.getFormattedRegexpOnDB, wrapped in a group and followed
     * by [\s\S]*, which accepts any characters including newlines. The add-by ordinal is written
     * into the SQL text, while the server id and the pattern are bound. This method catches
     * nothing, so a query error reaches the caller.
     */
    public long queryCount(String serverUniqueId, String localSyncRemoteFolderPath) {
        long count = 0;
        String mLocalSyncRemoteFolderPath = SyncUtils.getFormattedRegexpOnDB(localSyncRemoteFolderPath);
        SQLiteDatabase db = getReadableDatabase();
        Formatter f = new Formatter();
        String formatStr = f.format("%s = ? and %s = %s and %s REGEXP ?",
                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID,
                BlackListDatabase.COLUMNNAME_ADDED_BY, EnumUtil.DbBlackListAddBy.BY_SELECT_SYNC.ordinal(),
                BlackListDatabase.COLUMNNAME_BLOCK_PATH).toString();
        count = DatabaseUtils.queryNumEntries(db, BlackListDatabase.TABLENAME, formatStr,
                new String[]{serverUniqueId, "(" + mLocalSyncRemoteFolderPath + ")[\\s\\S]*"});
        return count;
    }

    /**
     * Lists, in ascending order, the block paths stored under this server and share_folder_root.
     * If an error occurs it is logged and the paths gathered so far are returned.
     */
    public ArrayList<String> query(Context context, String server_uid, String share_folder_root) {
        ArrayList<String> fileList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(BlackListDatabase.TABLENAME,
                    null,
                    String.format("%s=? and %s=?",
                            BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_SHARE_FOLDER_ROOT),
                    new String[]{server_uid, share_folder_root},
                    null,
                    null,
                    String.format("%s ASC", BlackListDatabase.COLUMNNAME_BLOCK_PATH));

            // moveToFirst is false for an empty result, so no matching rows yields an empty list
            // rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                int blockPathIndex = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_BLOCK_PATH);
                do {
                    String blockPath = cursor.getString(blockPathIndex);
                    fileList.add(blockPath);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return fileList;
    }

    /**
     * Lists one server's block paths in ascending order; the file_filter = '' condition leaves out
     * file-filter rows.
     */
    public ArrayList<String> query(Context context, String server_uid) {
        ArrayList<String> fileList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(BlackListDatabase.TABLENAME,
                    null,
                    String.format("%s=? and %s=?",
                            BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_FILE_FILTER),
                    new String[]{server_uid, ""},
                    null,
                    null,
                    String.format("%s ASC", BlackListDatabase.COLUMNNAME_BLOCK_PATH));

            if (cursor != null && cursor.moveToFirst()) {
                int blockPathIndex = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_BLOCK_PATH);
                do {
                    String blockPath = cursor.getString(blockPathIndex);
                    fileList.add(blockPath);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return fileList;
    }

    /**
     * Groups the block paths of all block-path rows by server id. computeIfAbsent creates a list
     * on a server's first row, so the grouping does not depend on the sort; the ORDER BY only
     * keeps each list sorted. Hashtable rejects null keys, so a row with a null server id throws
     * here; the exception is logged and the table built so far is returned.
     */
    public Hashtable<String, ArrayList<String>> query(Context context) {
        Hashtable<String, ArrayList<String>> blackListTable = new Hashtable<String, ArrayList<String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(BlackListDatabase.TABLENAME,
                    null,
                    String.format("%s=''",
                            BlackListDatabase.COLUMNNAME_FILE_FILTER),
                    null,
                    null,
                    null,
                    String.format("%s ASC, %s ASC", BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH));


            if (cursor != null && cursor.moveToFirst()) {

                int server_uid_Index = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID);
                int blockPathIndex = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_BLOCK_PATH);
                do {
                    String server_uid = cursor.getString(server_uid_Index);
                    String blockPath = cursor.getString(blockPathIndex);

                    ArrayList<String> data = blackListTable.computeIfAbsent(server_uid,
                            s -> new ArrayList<String>());
                    data.add(blockPath);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return blackListTable;
    }

    /**
     * Renames a block path. Every row of this server whose block path equals originalPath,
     * whatever its team-folder flag or source, gets pathInput and a share_folder_root derived from
     * pathInput by the same rule insertBlockPathNotDuplicated uses. Returns the number of rows
     * changed: 0 if none matched or the update failed.
     */
    public int update(Context context, String server_uid, String originalPath, String pathInput) {
        int retStatus = 0;

        ContentValues cv = new ContentValues();
        cv.put(BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, server_uid);
        String mNasPath = "";

        if (FolderSyncPairManager.getInstance(context).isRootOfSyncRemoteFolder(server_uid, pathInput) || SyncUtils.isAtRootFolder(pathInput)) {
            mNasPath = pathInput;
        } else {
            PairFolderInfo pi = FolderSyncPairManager.getInstance(null).searchPairFolderInfo(server_uid, pathInput);
            if (pi != null) {
                mNasPath = pi.remotePath;
            } else {
                mNasPath = SyncUtils.getParentFolderDir(pathInput);
            }
        }
        cv.put(BlackListDatabase.COLUMNNAME_SHARE_FOLDER_ROOT, mNasPath);
        cv.put(BlackListDatabase.COLUMNNAME_BLOCK_PATH, pathInput);

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                retStatus = db.update(BlackListDatabase.TABLENAME,
                        cv,
                        String.format("%s=? and %s=?",
                                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH),
                        new String[]{server_uid, originalPath});

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return retStatus;
    }

    /**
     * Deletes a server's rows whose block path matches exactly or, with searchRootPath, as a LIKE
     * prefix, so a folder and everything beneath it go together. A non-null addedBy limits the
     * delete to rows from that source; null ignores the source. file_filter is not tested, so a
     * file-filter row whose block path matches is removed too.
     */
    public int delete(Context context, String server_uid, String blockPath, boolean searchRootPath, EnumUtil.DbBlackListAddBy addedBy) {
        int retStatus = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                String where = null;
                String[] whereArgs = null;
                if (addedBy != null) {
                    if (searchRootPath) {
                        where = String.format("%s=? and %s like ? and %s=?",
                                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH, BlackListDatabase.COLUMNNAME_ADDED_BY);
                        // Example: with searchRootPath true, blockPath /a/ and BY_SELECT_SYNC, the
                        // bound values are the server id, /a/% and that enum's ordinal as text.
                        whereArgs = new String[]{server_uid, blockPath + "%", String.valueOf(addedBy.ordinal())};
                    } else {
                        where = String.format("%s=? and %s=? and %s=?",
                                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH, BlackListDatabase.COLUMNNAME_ADDED_BY);
                        whereArgs = new String[]{server_uid, blockPath, String.valueOf(addedBy.ordinal())};
                    }
                } else {
                    if (searchRootPath) {
                        where = String.format("%s=? and %s like ?",
                                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH);
                        whereArgs = new String[]{server_uid, blockPath + "%"};
                    } else {
                        where = String.format("%s=? and %s=?",
                                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH);
                        whereArgs = new String[]{server_uid, blockPath};
                    }

                }
                retStatus = db.delete(BlackListDatabase.TABLENAME, where, whereArgs);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return retStatus;
    }

    /**
     * Works like delete without the source test, but it touches only block-path rows: the empty
     * string bound to file_filter keeps filter rows out.
     */
    public int deleteBlackList(Context context, String server_uid, String blockPath, boolean searchRootPath) {
        int retStatus = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                String where = null;
                String[] whereArgs = null;
                if (searchRootPath) {
                    where = String.format("%s=? and %s like ? and %s=?",
                            BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH, BlackListDatabase.COLUMNNAME_FILE_FILTER);
                    whereArgs = new String[]{server_uid, blockPath + "%", ""};
                } else {
                    where = String.format("%s=? and %s=? and %s=?",
                            BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH, BlackListDatabase.COLUMNNAME_FILE_FILTER);
                    whereArgs = new String[]{server_uid, blockPath, ""};
                }
                retStatus = db.delete(BlackListDatabase.TABLENAME, where, whereArgs);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return retStatus;
    }

    public int deleteParent(Context context, String server_uid, String blockPath, EnumUtil.DbBlackListAddBy addedBy) {
        int retStatus = 0;
        if (blockPath.equals("/") || blockPath.equals("qtf://"))
            return 0;
        String parentDir = SyncUtils.getParentFolderDir(SyncUtils.formatDir(blockPath));
        String path = "";
        // values bound to the placeholders: server id first, then every parent folder
        ArrayList<Object> bindArgs = new ArrayList<>();
        bindArgs.add(server_uid);

        // Each pass adds one ? and the matching ancestor, so the number of placeholders always
        // equals the number of bound folders. If SyncUtils yields /a/b/ and then /a/ before
        // reaching /, path becomes ?,? and bindArgs holds the server id, /a/b/ and /a/.
        int index = 0;
        while (!parentDir.equals("/") && !parentDir.equals("qtf://")) {
            index++;
            if (index == 1) {
                path += "?";
            } else {
                path += ",?";
            }
            bindArgs.add(parentDir);
            parentDir = SyncUtils.getParentFolderDir(SyncUtils.formatDir(parentDir));
        }

        // When blockPath's parent is already a top, path is empty and the statement reads in ().
        // SQLite accepts an empty list there, and it matches no row.
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                String sql = null;
                // The addedBy ordinal is written into the SQL text; only the server id and the
                // folders are bound, in the order their placeholders appear.
                if (addedBy != null) {
                    sql = String.format("DELETE FROM %s where %s=? and %s in (%s) and %s=%s",
                            BlackListDatabase.TABLENAME,
                            BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID,
                            BlackListDatabase.COLUMNNAME_BLOCK_PATH, path,
                            BlackListDatabase.COLUMNNAME_ADDED_BY, String.valueOf(addedBy.ordinal()));
                } else {
                    sql = String.format("DELETE FROM %s where %s=? and %s in (%s)",
                            BlackListDatabase.TABLENAME,
                            BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID,
                            BlackListDatabase.COLUMNNAME_BLOCK_PATH, path);
                }
                db.execSQL(sql, bindArgs.toArray());
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        // execSQL gives no count of deleted rows, so 0 is returned whether or not any rows were
        // removed.
        return retStatus;
    }

    /**
     * Removes all rows of one server, block paths and file filters alike. Returns the number
     * removed, or 0 on failure.
     */
    public int deleteByServerUniqueId(String serverUniqueId) {
        int retStatus = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                String whereClause = String.format("%s=?", BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID);
                retStatus = db.delete(BlackListDatabase.TABLENAME, whereClause, new String[]{serverUniqueId});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retStatus;
    }

    /**
     * Copies each row of the old server id under the new id, and the old rows stay in place. The
     * new id's rows are deleted first, so running the migration again does not double them.
     */
    public int migrateBlackList(String oldServerUniqueId, String newServerUniqueId) {
        int retStatus = 0;

        deleteByServerUniqueId(newServerUniqueId);

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            Cursor cursor = null;
            try {
                cursor = db.query(BlackListDatabase.TABLENAME,
                        null,
                        String.format("%s=?",
                                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID),
                        new String[]{oldServerUniqueId},
                        null,
                        null,
                        String.format("%s ASC, %s ASC", BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_BLOCK_PATH));


                ArrayList<ContentValues> cv = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {

                    int server_uid_Index = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID);
                    int share_folder_root_index = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_SHARE_FOLDER_ROOT);
                    int blockPathIndex = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_BLOCK_PATH);
                    int is_teamfolder_index = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_IS_TEAMFOLDER);
                    int file_filter_index = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_FILE_FILTER);
                    int added_by_index = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_ADDED_BY);

                    // Every column is read with getString, the integer ones included. INTEGER
                    // column affinity turns that numeric text back into integers when the copies
                    // are inserted.
                    do {
                        ContentValues cv1 = new ContentValues();
                        cv1.put(BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, newServerUniqueId);
                        cv1.put(BlackListDatabase.COLUMNNAME_SHARE_FOLDER_ROOT, cursor.getString(share_folder_root_index));
                        cv1.put(BlackListDatabase.COLUMNNAME_BLOCK_PATH, cursor.getString(blockPathIndex));
                        cv1.put(BlackListDatabase.COLUMNNAME_IS_TEAMFOLDER, cursor.getString(is_teamfolder_index));
                        cv1.put(BlackListDatabase.COLUMNNAME_FILE_FILTER, cursor.getString(file_filter_index));
                        cv1.put(BlackListDatabase.COLUMNNAME_ADDED_BY, cursor.getString(added_by_index));
                        cv.add(cv1);
                    } while (cursor.moveToNext());

                    // Runs while the lock is held; insert takes the same monitor again and writes
                    // all copies in one transaction.
                    insert(cv);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return retStatus;
    }

    /**
     * Groups the file-filter rows, those with a non-empty file_filter, by server id, and can turn
     * each wildcard filter into a regular expression. The grouping relies on the ORDER BY server
     * id: a new list starts only when the id differs from the previous row's, so each server's
     * rows must be contiguous.
     */
    public Hashtable<String, ArrayList<String>> queryFileFilter(Context context, boolean transferToRegExp) {
        Hashtable<String, ArrayList<String>> fileFilterTable = new Hashtable<String, ArrayList<String>>();
        ArrayList<String> fileList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(BlackListDatabase.TABLENAME,
                    null,
                    String.format("%s!=''",
                            BlackListDatabase.COLUMNNAME_FILE_FILTER),
                    null,
                    null,
                    null,
                    String.format("%s ASC, %s ASC", BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_FILE_FILTER));


            String last_server_uid = "";
            if (cursor != null && cursor.moveToFirst()) {

                int server_uid_Index = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID);
                int fileFilterIndex = cursor.getColumnIndexOrThrow(BlackListDatabase.COLUMNNAME_FILE_FILTER);
                do {
                    String server_uid = cursor.getString(server_uid_Index);
                    String fileFilter = cursor.getString(fileFilterIndex);

                    // Backslashes are doubled first so that the backslashes added by the later
                    // replacements stay single. Dots are escaped last, and the inserted classes
                    // contain none. *.txt becomes ^[\s\S]*\.txt and a?c becomes ^a[\s\S]c; only
                    // the start is anchored.
                    if (transferToRegExp) {
                        // translate file filter to REGEXP
                        fileFilter =
                                "^" + fileFilter

                                        .replace("\\", "\\\\")

                                        .replace("*", "[\\s\\S]*")

                                        .replace("?", "[\\s\\S]")

                                        .replace(".", "\\.");
                    }

                    if (!server_uid.equals(last_server_uid)) {
                        fileList = new ArrayList<>();
                        fileFilterTable.put(server_uid, fileList);

                        last_server_uid = server_uid;
                    }

                    fileList.add(fileFilter);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return fileFilterTable;
    }

    /**
     * Uses the same all-or-nothing transaction as the batch insert. The caller builds each row and
     * must give it a non-empty file_filter for queryFileFilter to read it back as a filter.
     */
    public void insertFileFilter(Context context, ArrayList<ContentValues> cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.beginTransaction();
                for (ContentValues c : cv) {
                    long ret = db.insert(BlackListDatabase.TABLENAME, null, c);
                    DebugLog.log("BlackList db insert:" + ret);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Replaces a filter for one server: rows whose file_filter equals originalFileFilter get
     * newFileFilter, with share_folder_root and block_path blanked. is_teamfolder and add_by are
     * left as they were. Returns the number of rows changed, or 0 on failure. An empty
     * newFileFilter would turn the row into one the block-path queries read.
     */
    public int updateFileFilter(Context context, String server_uid, String originalFileFilter, String newFileFilter) {
        int retStatus = 0;

        ContentValues cv = new ContentValues();
        cv.put(BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, server_uid);
        cv.put(BlackListDatabase.COLUMNNAME_SHARE_FOLDER_ROOT, "");
        cv.put(BlackListDatabase.COLUMNNAME_BLOCK_PATH, "");
        cv.put(BlackListDatabase.COLUMNNAME_FILE_FILTER, newFileFilter);

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                retStatus = db.update(BlackListDatabase.TABLENAME,
                        cv,
                        String.format("%s=? and %s=?",
                                BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_FILE_FILTER),
                        new String[]{server_uid, originalFileFilter});

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return retStatus;
    }

    /**
     * Deletes a server's rows whose file_filter matches exactly. An empty fileFilter would match
     * that server's block-path rows instead.
     */
    public int deleteFileFilter(Context context, String server_uid, String fileFilter) {
        int retStatus = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                String where = String.format("%s=? and %s=?",
                        BlackListDatabase.COLUMNNAME_SERVER_UNIQUEID, BlackListDatabase.COLUMNNAME_FILE_FILTER);
                String[] sArgs = new String[]{server_uid, fileFilter};

                retStatus = db.delete(BlackListDatabase.TABLENAME, where, sArgs);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return retStatus;
    }
}
