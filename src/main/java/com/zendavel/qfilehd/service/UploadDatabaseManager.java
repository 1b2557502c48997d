/*
 * Each row in uploadinfotable is addressed by the triple (server_id, to_path, source_file_name)
 * for delete and update, and by any subset of it for getCount. Errors are logged and swallowed:
 * insertAndAcquireId and getCount return -1, queryWaitingRunningTaskCount returns 0, and the
 * others return nothing. queryAll turns each row back into a QCL_Server, a FileItem and a
 * QfileUploadTask. insert_time and complete_time are stamped locally in the same text format, so
 * ordering by insert_time works as a string sort.
 */
package com.zendavel.qfilehd.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.database.QfileDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The upload queue (uploadinfotable) of the tablet app's database, as UploadService writes it:
 * one row a file, keyed by server id, target folder and file name. Each method opens the
 * database, runs one statement and leaves it to the caller's close().
 */
public class UploadDatabaseManager extends QfileDatabaseManager {
    private static final String TABLE = "uploadinfotable";

    public UploadDatabaseManager(Context context) {
        // Opens the database file qfile_db at schema version 14 through the base class.
        super(context, "qfile_db", null, 14);
    }

    /**
     * Deletes every row matching all three values.
     */
    public void delete(String serverId, String toPath, String sourceFileName) {
        try {
            getWritableDatabase().delete(TABLE, "server_id=? and to_path=? and source_file_name=?",
                    new String[]{serverId, toPath, sourceFileName});
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public void deleteByServerId(String serverId) {
        try {
            getWritableDatabase().delete(TABLE, "server_id=?", new String[]{serverId});
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public void deleteAll() {
        try {
            getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /** Inserts the row, stamped with the insert time when it has none; -1 when nothing was written. */
    public long insertAndAcquireId(ContentValues values) {
        try {
            // An insert_time that is missing or empty is filled with the current time. The
            // caller's ContentValues is changed in place.
            if (values.getAsString("insert_time") == null || values.getAsString("insert_time").isEmpty())
                values.put("insert_time", getDateTimeNow());
            // Returns the new row id, or -1 when SQLite inserts nothing.
            return getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
    }

    /** Updates the rows of this server, target folder and file name; a finished task gets its complete time. */
    public void update(ContentValues values, String serverId, String toPath, String sourceFileName, boolean finishTask) {
        // A finished task gets complete_time only if the caller did not set it. The caller's
        // ContentValues is changed in place.
        if (finishTask && !values.containsKey("complete_time"))
            values.put("complete_time", getDateTimeNow());
        try {
            getWritableDatabase().update(TABLE, values, "server_id=? and to_path=? and source_file_name=?",
                    new String[]{serverId, toPath, sourceFileName});
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /** Rows of this server, target folder and file name (any may be null: no filter on it); -1 on error. */
    public int getCount(String serverId, String toPath, String sourceFileName) {
        ArrayList<String> args = new ArrayList<String>();
        String where = null;
        // The clauses are joined with "and", and only non-null values are included. For example,
        // serverId "s", toPath null and sourceFileName "f" give "server_id=? and
        // source_file_name=?" with arguments [s, f]. If all three are null, the where clause stays
        // null and every row is counted.
        if (serverId != null) {
            where = "server_id=?";
            args.add(serverId);
        }
        if (toPath != null) {
            where = (where == null ? "" : where + " and ") + "to_path=?";
            args.add(toPath);
        }
        if (sourceFileName != null) {
            where = (where == null ? "" : where + " and ") + "source_file_name=?";
            args.add(sourceFileName);
        }
        try {
            Cursor cursor = getReadableDatabase().query(TABLE, null, where, args.toArray(new String[0]),
                    null, null, null);
            // The count is taken from the whole matching cursor, which is closed right after.
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
    }

    /** Rows waiting (0) or running (4). */
    public int queryWaitingRunningTaskCount() {
        try {
            // The two placeholders take "4" and "0", so a row matches on either status. An error
            // returns 0 here, not -1.
            Cursor cursor = getReadableDatabase().query(TABLE, null, "task_status=? or task_status=?",
                    new String[]{"4", "0"}, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            DebugLog.log(e);
            return 0;
        }
    }

    /** Every row as a task, newest first; a task left running (4) comes back waiting (0). */
    public ArrayList<QfileUploadTask> queryAll(Context context) {
        ArrayList<QfileUploadTask> tasks = new ArrayList<QfileUploadTask>();
        // A null context returns an empty list without touching the database.
        if (context == null)
            return tasks;
        try {
            // insert_time is text in yyyy-MM-dd HH:mm:ss form, so the descending string sort is
            // newest first, down to the second.
            Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "insert_time DESC");
            while (cursor.moveToNext()) {
                QCL_Server server = new QCL_Server();
                server.setID(text(cursor, "server_id"));
                // server_id fills both the server's ID and its unique ID.
                server.setUniqueID(text(cursor, "server_id"));
                server.setName(text(cursor, "server_name"));
                server.setHost(text(cursor, "server_host"));
                server.setLocalIP(server.converStringToIPList(text(cursor, "server_local_ip")));
                server.setMycloudnas(text(cursor, "server_mycloudnas_name"));
                server.setDdnsListString(text(cursor, "server_ddns"));
                server.setExternalIP(text(cursor, "server_external_ip"));
                server.setPort(text(cursor, "server_port"));
                server.setSSL(text(cursor, "ssl_login"));
                server.setUsername(text(cursor, "user_name"));
                server.setPassword(text(cursor, "password"));

                String name = text(cursor, "source_file_name");
                String extension = "";
                // The extension is taken only when there is a dot that is neither the first nor
                // the last character. For example, "IMG.JPG" gives "jpg", while ".profile" and
                // "a." give "".
                int dot = name == null ? -1 : name.lastIndexOf('.');
                if (dot > 0 && dot < name.length() - 1)
                    extension = name.substring(dot + 1).toLowerCase();
                FileItem fileItem = new FileItem(name, extension, "", text(cursor, "from_path"), "",
                        text(cursor, "modify_time"), false, "", "", "", "", "", text(cursor, "file_size"), null);
                fileItem.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                String status = text(cursor, "task_status");
                // A null or empty status becomes 0. A non-numeric status throws and ends the loop
                // through the outer catch, so only the tasks built before that row are returned.
                fileItem.mTransferStatus = status == null || status.isEmpty() ? 0 : Integer.parseInt(status);
                if (fileItem.mTransferStatus == 4)
                    fileItem.mTransferStatus = 0;
                fileItem.setTargetPath(text(cursor, "to_path"));
                fileItem.setDisplayTargetPath(text(cursor, "to_path_display"));
                fileItem.setInsertTime(text(cursor, "insert_time"));
                fileItem.setCompleteTime(text(cursor, "complete_time"));
                // Only the exact text "1" marks a thumbnail.
                fileItem.setIsThumbnail("1".equals(text(cursor, "is_thumbnail")));

                QfileUploadTask task = new QfileUploadTask();
                task.setServer(server);
                task.setFileItem(fileItem);
                String networkPolicy = text(cursor, "network_policy");
                // The policies are set only when their column has a value; otherwise the task
                // keeps its own default.
                if (networkPolicy != null)
                    task.setNetworkPolicy(Integer.parseInt(networkPolicy));
                String overwritePolicy = text(cursor, "overwrite_policy");
                if (overwritePolicy != null)
                    task.setOverwritePolicy(Integer.parseInt(overwritePolicy));
                tasks.add(task);
            }
            cursor.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return tasks;
    }

    private static String text(Cursor cursor, String column) {
        // A missing column gives null instead of throwing, so older rows without newer columns
        // still load.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static String getDateTimeNow() {
        // Formats the current time in the device's default time zone, in the form the insert_time
        // sort relies on.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
