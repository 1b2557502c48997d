/*
 * Reads and writes download tasks in the downloadinfotable table of the database opened by the
 * parent helper. Each method opens the database, runs its statement and closes the connection
 * before returning, so no connection is shared between calls. Most exceptions are printed and
 * swallowed, and the method falls back to a default result (nothing done, 0, -1 or the rows built
 * so far). Inserts and finishing updates stamp local times as "yyyy-MM-dd HH:mm:ss" text, which
 * the queries then sort on. queryAll rebuilds each row into a QfileDownloadTask holding a server,
 * a file item and two policies, taking missing policies from the app-wide and per-server settings.
 */
package com.zendavel.qfilehd.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.database.QfileDatabaseManager;
import com.zendavel.qfilehd.controller.ServerExtraInfoController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DownloadDatabaseManager extends QfileDatabaseManager {

    public DownloadDatabaseManager(Context context) {
        super(context, "qfile_db", null, 14);
    }

    /**
     * Delete item by Id from Download table.
     */
    public void delete(String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The id is bound as a selection argument, not spliced into the SQL. A missing id
            // deletes nothing.
            db.delete("downloadinfotable", "_id=?",
                    new String[]{id});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete item by ServerId + path + filename from Download table.
     */
    public void delete(String serverId, String fromPath, String sourceFileName) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A row is deleted only when all three columns match. On Android a null bind argument
            // throws, which lands in the catch below, so nothing is deleted.
            db.delete("downloadinfotable",
                    "server_id=? and from_path=? and source_file_name=?",
                    new String[]{serverId, fromPath, sourceFileName});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete items by ServerId from Download table.
     */
    public void deleteByServerId(String serverId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("downloadinfotable", "server_id=?",
                    new String[]{serverId});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete all items from Download table.
     */
    public void deleteAll() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause removes every row in the table.
            db.delete("downloadinfotable", null, null); // delete all items
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert item in Download table.
     */
    public void insert(ContentValues values) {
        try {
            // Mutates the caller's ContentValues: insert_time is always set here, overwriting any
            // value the caller put in.
            values.put("insert_time", getDateTimeNow());
            SQLiteDatabase db = this.getWritableDatabase();

            db.insert("downloadinfotable", null, values);
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert item in Download table and return its row id.
     */
    public long insertAndAcquireId(ContentValues values) {
        try {
            values.put("insert_time", getDateTimeNow());
            SQLiteDatabase db = this.getWritableDatabase();

            // SQLiteDatabase.insert also returns -1 when SQLite rejects the row, so -1 means
            // failure from either path.
            long id = db.insert("downloadinfotable", null, values);
            db.close(); // Closing database connection
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Update item in Download table by Id.
     */
    public void update(ContentValues values, String id, boolean finishTask) {
        // The caller's values are mutated. complete_time is stamped only for a finishing update,
        // and the other columns come from the caller unchanged.
        if (finishTask)
            values.put("complete_time", getDateTimeNow());

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("downloadinfotable",
                    values,
                    "_id=?",
                    new String[]{id});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update item in Download table by ServerId + path + SourceFileName, and set complete time when finished.
     */
    public void update(ContentValues values, String id, String fromPath, String sourceFileName, boolean finishTask) {
        if (finishTask)
            values.put("complete_time", getDateTimeNow());

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Here the id parameter is bound to server_id, not _id, so every row sharing that
            // server, path and file name is updated.
            db.update("downloadinfotable",
                    values,
                    "server_id=? and from_path=? and source_file_name=?",
                    new String[]{id, fromPath, sourceFileName});
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts this server's rows whose task_status is neither 2 nor 6. The ORDER BY does not affect
     * the count. The result is 0 on any exception.
     */
    public int queryIncompletedTaskCountByServer(String serverId) {
        int count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("downloadinfotable",
                    null,
                    "server_id=? and task_status<>? and task_status<>?",
                    new String[]{serverId, Integer.valueOf(2).toString(),
                            Integer.valueOf(6).toString()},
                    null, null, "insert_time DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                cursor.close();
            }
            db.close(); // Closing database connection

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts rows in every server whose task_status is 4 or 0.
     */
    public int queryWaitingRunningTaskCount() {
        int count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("downloadinfotable",
                    null,
                    "task_status=? or task_status=?",
                    new String[]{Integer.valueOf(4).toString(),
                            Integer.valueOf(0).toString()},
                    null, null, "insert_time DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                cursor.close();
            }
            db.close(); // Closing database connection

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same filter as queryIncompletedTaskCountByServer, but across every server.
     */
    public int queryIncompletedTaskCount() {
        int count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("downloadinfotable",
                    null,
                    "task_status<>? and task_status<>?",
                    new String[]{Integer.valueOf(2).toString(),
                            Integer.valueOf(6).toString()},
                    null, null, "insert_time DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                cursor.close();
            }
            db.close(); // Closing database connection

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /*
     * Query all items in download table
     * @Param context
     * @Return The as download list
     * */
    public ArrayList<QfileDownloadTask> queryAll(Context context) {
        ArrayList<QfileDownloadTask> downloadElements = new ArrayList<QfileDownloadTask>();

        // With no context the database is not opened at all, and an empty list is returned.
        if (context == null) {
            return downloadElements;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("downloadinfotable", null, null, null,
                    null, null, "insert_time DESC");
            ServerExtraInfoController controller = ServerExtraInfoController.getInstance(context);
            if (cursor != null) {
                cursor.moveToFirst();
                // The app-wide setting, used for rows that have no network_policy.
                int wifiSettingPolicy = CommonResource.getWifiSettingPolicy(context);

                // The do-while reads a row before testing isAfterLast, so it must only start on a
                // non-empty cursor.
                if (cursor.getCount() > 0) {
                    // Rows without a server policy use policy 0
                    int downloadPolicy = 0;
                    do {
                        String serverUniqueID = cursor.getString(cursor.getColumnIndex("server_id"));
                        downloadPolicy = 0;
                        // A per-server policy is looked up only for a non-empty server id that is
                        // not a share link. Other rows keep policy 0.
                        if (controller != null && serverUniqueID != null && !serverUniqueID.isEmpty()
                                && !CommonResource.isFromSharelink(serverUniqueID))
                            downloadPolicy = controller.getServerExtraInfo(serverUniqueID).getDownloadPolicy();
                        // The server policy is converted into the default overwrite policy, used
                        // only when the row has no overwrite_policy.
                        int defaultOverWritePolicy = CommonResource.transferUploadPolicy(downloadPolicy);
                        QCL_Server server = new QCL_Server();
                        // Both the server ID and the unique ID come from the same server_id
                        // column.
                        server.setID(cursor.getString(cursor
                                .getColumnIndex("server_id")));
                        server.setUniqueID(serverUniqueID);
                        server.setName(cursor.getString(cursor
                                .getColumnIndex("server_name")));
                        server.setHost(cursor.getString(cursor
                                .getColumnIndex("server_host")));
                        server.setLocalIP(server.converStringToIPList(cursor.getString(cursor
                                .getColumnIndex("server_local_ip"))));
                        server.setMycloudnas(cursor.getString(cursor
                                .getColumnIndex("server_mycloudnas_name")));
                        server.setDdnsListString(cursor
                                .getString(cursor
                                        .getColumnIndex("server_ddns")));
                        server.setExternalIP(cursor.getString(cursor
                                .getColumnIndex("server_external_ip")));
                        server.setPort(cursor.getString(cursor
                                .getColumnIndex("server_port")));
                        server.setSSL(cursor.getString(cursor
                                .getColumnIndex("ssl_login")));
                        server.setUsername(cursor.getString(cursor
                                .getColumnIndex("user_name")));
                        server.setPassword(cursor.getString(cursor
                                .getColumnIndex("password")));
                        /*
                         * Download Element
                         */
                        int itemId = -1;
                        // When the cursor has no _id column, getColumnIndex returns -1 and the
                        // item id stays -1.
                        if (-1 != cursor.getColumnIndex("_id"))
                            itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String sourceFileName =
                                cursor.getString(cursor.getColumnIndex("source_file_name"));
                        String srcFilePath =
                                "";
                        // Despite its name, srcFilePath holds the lower-cased extension.
                        // "Photo.JPG" gives "jpg". "README", ".profile" (dot at index 0) and
                        // "file." (dot at the end) all give "". A null file name throws here and
                        // ends the loop.
                        int indexOfDot = sourceFileName.lastIndexOf('.');
                        if (indexOfDot > 0 && indexOfDot < sourceFileName.length() - 1)
                            srcFilePath = sourceFileName.substring(indexOfDot + 1).toLowerCase();

                        String from_path = cursor.getString(cursor
                                .getColumnIndex("from_path"));
                        String destFilePath = cursor.getString(cursor
                                .getColumnIndex("to_path"));
                        String content_type = cursor.getString(cursor
                                .getColumnIndex("content_type"));
                        String addedDate = cursor.getString(cursor.getColumnIndex(
                                "insert_time"));
                        String modifiedDate = cursor.getString(cursor.getColumnIndex(
                                "modify_time"));
                        String completeDate = cursor.getString(cursor.getColumnIndex(
                                "complete_time"));
                        String fileSize = cursor.getString(cursor
                                .getColumnIndex("file_size"));
                        String networkPolicyString =
                                cursor.getString(cursor.getColumnIndex("network_policy"));
                        // A null network_policy falls back to the app-wide setting. A non-numeric
                        // value throws, which ends the loop and returns only the rows built so
                        // far.
                        int networkPolicy = wifiSettingPolicy;
                        if (null != networkPolicyString)
                            networkPolicy = Integer.valueOf(networkPolicyString);

                        String overWritePolicyString =
                                cursor.getString(cursor.getColumnIndex("overwrite_policy"));
                        int overWritePolicy = defaultOverWritePolicy;
                        if (null != overWritePolicyString)
                            overWritePolicy = Integer.valueOf(overWritePolicyString);

                        String displayPathString =
                        cursor.getString(cursor.getColumnIndex("from_path_display"));
                        FileItem fileItem = new FileItem(sourceFileName, srcFilePath, "", from_path, "", modifiedDate, false,
                                "", "", "", "", "", fileSize, null);
                        fileItem.setItemId(itemId);
                        String taskStatusString =
                                cursor.getString(cursor.getColumnIndex("task_status"));
                        // A null or empty status is read as 0, so parseInt below fails only on
                        // non-numeric text.
                        if (taskStatusString == null)
                            taskStatusString = "0";
                        else if (taskStatusString.isEmpty())
                            taskStatusString = "0";
                        fileItem.mTransferStatus = Integer.parseInt(taskStatusString);
                        // A task left running is queued again as waiting
                        if(fileItem.mTransferStatus == 4){
                            fileItem.mTransferStatus = 0;
                        }
                        fileItem.setDownloadDestPath(destFilePath);
                        fileItem.setType(content_type);
                        fileItem.setInsertTime(addedDate);
                        fileItem.setCompleteTime(completeDate);
                        fileItem.setDownloadDisplayDestPath(displayPathString);

                        QfileDownloadTask comListItem = new QfileDownloadTask();
                        comListItem.setNetworkPolicy(networkPolicy);
                        comListItem.setOverwritePolicy(overWritePolicy);
                        comListItem.setServer(server);
                        comListItem.setFileItem(fileItem);
                        downloadElements.add(comListItem);

                        // The cursor moves forward before isAfterLast is tested, so the loop exits
                        // right after the last row.
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the cursor and the connection are closed on every path, including after an
            // exception that cut the loop short.
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close(); // Closing database connection
        }

        return downloadElements;
    }

    /**
     * Get items count.
     */
    public int getCount(String serverId, String fromPath, String sourceFileName) {
        // Picks the query from which of serverId and sourceFileName are null. (null, null) counts
        // all rows, ("s1", null) counts that server's rows and (null, "a.txt") counts rows with
        // that file name. fromPath is used only when both are non-null. The result is -1 for a
        // null cursor and 0 on any exception, including a null fromPath in the last branch.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor;
            if (serverId == null && sourceFileName == null) {
                cursor = db.query("downloadinfotable",
                        null, null, null,
                        null, null, "insert_time DESC");
            } else {
                if (serverId != null && sourceFileName == null) {
                    cursor = db.query("downloadinfotable",
                            null, "server_id=?",
                            new String[]{serverId}, null, null,
                            "insert_time ASC");
                } else {
                    if (serverId == null && sourceFileName != null) {
                        cursor = db.query("downloadinfotable",
                                null, "source_file_name=?",
                                new String[]{sourceFileName}, null, null,
                                "insert_time ASC");
                    } else {
                        cursor = db.query("downloadinfotable",
                                null, "server_id=? and from_path=? and source_file_name=?",
                                new String[]{serverId, fromPath, sourceFileName}, null, null,
                                "insert_time DESC");

                    }
                }
            }

            int count = -1;
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            db.close(); // Closing database connection
            return count;
        } catch (Exception e) {
            DebugLog.log("Exception: " + e.toString());
            return 0;
        }
    }

    private String getDateTimeNow() {
        // The fields are fixed-width with the largest unit first, so ordering by insert_time as
        // text matches time order. The device's default time zone is used.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return mdformat.format(new Date());
    }
}
