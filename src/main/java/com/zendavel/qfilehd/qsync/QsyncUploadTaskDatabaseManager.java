/*
 * Keeps the auto-upload queue in one SQLite table and answers the queue's questions with counts
 * and ordered task lists. Writers turn a task into column values through values(), and readers
 * rebuild tasks through queryTasks(), which also looks up each row's NAS id among the stored
 * servers. Every database access runs inside synchronized (mDatabaseLock), so calls from several
 * threads are serialized. Rows are read in _id order, and because _id autoincrements, that is the
 * order in which tasks were inserted. The incomplete filter is shared by the counting and listing
 * queries.
 */
package com.zendavel.qfilehd.qsync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import com.zendavel.qfilehd.common.component.AutoUploadTaskListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The auto-upload queue of the tablet app, one row a QsyncUploadTask (its NAS, the local file, the
 * NAS folder, the policies and the status), in the common database file. Incomplete means any
 * status but done (1), skipped (5) and deleted (6). A task is stamped with the time it was queued
 * (insert_time, "yyyy/MM/dd HH:mm:ss") when it is first stored.
 */
public class QsyncUploadTaskDatabaseManager extends QCL_SQLiteDatabaseManager {
    private static final String TABLE = "qsync_upload_task_table";
    /**
     * "if not exists" lets this statement run both from onCreate and on every open without failing
     * when the table is already there.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE
            + " (_id INTEGER primary key autoincrement, server_id text, task_type text, src_file text, "
            + "remote_folder text, display_folder text, status INTEGER, network_policy INTEGER, "
            + "overwrite_policy INTEGER, image_type INTEGER, task_upload_rule INTEGER, is_folder text, "
            + "old_folder_name text, insert_time text, modify_time text);";
    /**
     * A NOT IN filter, so every other status counts as incomplete, including the held-for-Wi-Fi
     * (7) and held-for-charging (17) states.
     */
    private static final String INCOMPLETE = "status NOT IN (1, 5, 6)";
    /**
     * The fields are fixed width with the year first, so these strings sort as text in time order;
     * the range queries in queryThisWeekAllIncompletedTaskList compare insert_time as text and
     * depend on that.
     */
    private static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private final Context mContext;

    public QsyncUploadTaskDatabaseManager(Context context) {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created, and this file is shared, so
        // creating the table on open makes sure it exists in a file that was created without it.
        db.execSQL(CREATE_TABLE_SQL);
    }

    private static ContentValues values(QsyncUploadTask task) {
        ContentValues cv = new ContentValues();
        // A task without a server is stored with an empty id; on reading, that id gets a
        // placeholder server.
        cv.put("server_id", task.getServer() == null ? "" : task.getServer().getUniqueID());
        cv.put("task_type", task.getTaskType());
        cv.put("src_file", task.getLocalFileName());
        cv.put("remote_folder", task.getRemoteFolderPath());
        cv.put("display_folder", task.getDisplayDstFolderPath());
        cv.put("status", task.getStatus());
        cv.put("network_policy", task.getNetworkPolicy());
        cv.put("overwrite_policy", task.getOverwritePolicy());
        cv.put("image_type", task.getImageType());
        cv.put("task_upload_rule", task.getTaskUploadRule());
        cv.put("is_folder", task.getIsFolder());
        cv.put("old_folder_name", task.getOldFolderName());
        // Both times are written on every update as well, so a row keeps whatever times the task
        // object holds at that moment.
        cv.put("insert_time", task.getInsertTime());
        cv.put("modify_time", task.getModifyTime());
        return cv;
    }

    /** Stores a new task and gives it the row id as its item id. */
    public long insert(QsyncUploadTask task) {
        // Stamps the time only when none is set, so a task read back from the table and stored
        // again keeps its original queue time.
        if (task.getInsertTime() == null || task.getInsertTime().isEmpty())
            task.setInsertTime(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
        synchronized (mDatabaseLock) {
            long id = getWritableDatabase().insert(TABLE, null, values(task));
            // insert returns -1 on failure; in that case the task's item id is left as it was.
            if (id != -1)
                task.setItemId(id);
            return id;
        }
    }

    /** Writes the task's current fields to its row. */
    public void update(QsyncUploadTask task) {
        synchronized (mDatabaseLock) {
            // Matches on the task's item id alone; if no row has that id, nothing changes.
            getWritableDatabase().update(TABLE, values(task), "_id=?", new String[]{String.valueOf(task.getItemId())});
        }
    }

    public void delete(QsyncUploadTask task) {
        synchronized (mDatabaseLock) {
            getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(task.getItemId())});
        }
    }

    public void deleteAll() {
        synchronized (mDatabaseLock) {
            getWritableDatabase().delete(TABLE, null, null);
        }
    }

    /** Every stored task, oldest first; a task stored as running (3) comes back waiting (0). */
    public ArrayList<QsyncUploadTask> queryAll() {
        // No filter and no limit (-1), so every row comes back in _id order.
        ArrayList<QsyncUploadTask> tasks = queryTasks(null, null, -1);
        for (QsyncUploadTask task : tasks) {
            // Only the returned objects change; the row keeps status 3 until the task is written
            // again.
            if (task.getStatus() == QsyncUploadTask.PROCESSING)
                task.setStatus(QsyncUploadTask.WAITING);
        }
        return tasks;
    }

    private ArrayList<QsyncUploadTask> queryTasks(String where, String[] args, int limit) {
        ArrayList<QsyncUploadTask> tasks = new ArrayList<>();
        // One controller serves the whole query, and each row's server is looked up through it.
        QBW_ServerController serverController = new QBW_ServerController(mContext);
        synchronized (mDatabaseLock) {
            // The cursor is closed by try-with-resources; a limit of zero or less passes null,
            // which means no limit.
            try (Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, "_id",
                    limit > 0 ? String.valueOf(limit) : null)) {
                while (cursor.moveToNext()) {
                    QsyncUploadTask task = new QsyncUploadTask();
                    String serverId = cursor.getString(cursor.getColumnIndexOrThrow("server_id"));
                    QCL_Server server = serverController.getServer(serverId);
                    // A NAS id with no stored server still yields a task, carrying a bare server
                    // that holds only that id.
                    if (server == null) {
                        server = new QCL_Server();
                        server.setUniqueID(serverId);
                    }
                    task.setServer(server);
                    task.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    task.setTaskType(cursor.getString(cursor.getColumnIndexOrThrow("task_type")));
                    task.setLocalFileName(cursor.getString(cursor.getColumnIndexOrThrow("src_file")));
                    task.setRemoteFolderPath(cursor.getString(cursor.getColumnIndexOrThrow("remote_folder")));
                    task.setDisplayDstFolderPath(cursor.getString(cursor.getColumnIndexOrThrow("display_folder")));
                    task.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                    task.setNetworkPolicy(cursor.getInt(cursor.getColumnIndexOrThrow("network_policy")));
                    task.setOverwritePolicy(cursor.getInt(cursor.getColumnIndexOrThrow("overwrite_policy")));
                    task.setImageType(cursor.getInt(cursor.getColumnIndexOrThrow("image_type")));
                    task.setTaskUploadRule(cursor.getInt(cursor.getColumnIndexOrThrow("task_upload_rule")));
                    task.setIsFolder(cursor.getString(cursor.getColumnIndexOrThrow("is_folder")));
                    task.setOldFolderName(cursor.getString(cursor.getColumnIndexOrThrow("old_folder_name")));
                    task.setInsertTime(cursor.getString(cursor.getColumnIndexOrThrow("insert_time")));
                    task.setModifyTime(cursor.getString(cursor.getColumnIndexOrThrow("modify_time")));
                    tasks.add(task);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return tasks;
    }

    private int count(String where, String[] args) {
        synchronized (mDatabaseLock) {
            try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, where, args, null, null, null)) {
                // Counts the rows by fetching only the _id column; any failure is logged and
                // counts as zero.
                return cursor.getCount();
            } catch (Exception e) {
                DebugLog.log(e);
                return 0;
            }
        }
    }

    public int queryIncompletedTaskCount() {
        return count(INCOMPLETE, null);
    }

    /** Tasks being uploaded (3). */
    public int queryProcessTaskCount() {
        return count("status=?", new String[]{String.valueOf(QsyncUploadTask.PROCESSING)});
    }

    /** Tasks waiting (0) or being uploaded (3). */
    public int queryIncompletedWaitingProcessTaskCount() {
        return count("status=? OR status=?", new String[]{String.valueOf(QsyncUploadTask.WAITING),
                String.valueOf(QsyncUploadTask.PROCESSING)});
    }

    /** Tasks stopped or paused (4). */
    public int queryIncompletedPauseTaskCount() {
        return count("status=?", new String[]{String.valueOf(QsyncUploadTask.STOPPED)});
    }

    public QsyncUploadTask getFirstProcessTask() {
        ArrayList<QsyncUploadTask> tasks = queryTasks("status=?", new String[]{String.valueOf(QsyncUploadTask.PROCESSING)}, 1);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public QsyncUploadTask getFirstWaitingTask() {
        ArrayList<QsyncUploadTask> tasks = queryTasks("status=?", new String[]{String.valueOf(QsyncUploadTask.WAITING)}, 1);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /** Whether an incomplete task of this NAS uploads a file of this local folder. */
    public boolean queryHasThisTask(String serverId, String localFolder) {
        // The trailing slash stops a sibling folder from matching: "/a/b" becomes "/a/b/" (5
        // characters), "/a/b/c.jpg" has "/a/b/" as its first 5 characters and matches, while
        // "/a/bc/x.jpg" has "/a/bc" and does not. Files in subfolders of the folder match as well.
        String folder = localFolder.endsWith("/") ? localFolder : localFolder + "/";
        return count("server_id=? AND substr(src_file, 1, ?)=? AND " + INCOMPLETE,
                new String[]{serverId, String.valueOf(folder.length()), folder}) > 0;
    }

    /** Incomplete tasks held until Wi-Fi is there (7). */
    public int queryAllWifiOnlyTaskCount() {
        // An exact status match; no other held state is included.
        return count("status=?", new String[]{String.valueOf(QsyncUploadTask.DONE_FAILED_WIFI_ONLY)});
    }

    /** Incomplete tasks held until the battery charges (17). */
    public int queryAllChargeOnlyTaskCount() {
        return count("status=?", new String[]{String.valueOf(QsyncUploadTask.DONE_FAILED_BATTERY_CHARGE_ONLY)});
    }

    /**
     * The incomplete tasks queued today and those queued earlier this week (since the first day
     * of the week), in queue order.
     */
    public AutoUploadTaskListItem queryThisWeekAllIncompletedTaskList() {
        // Sets the calendar to midnight today, so the string built from it is the lower bound for
        // today's tasks.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar weekStart = (Calendar) today.clone();
        // Moves to the locale's first day of the week; for example, on a Wednesday with Sunday
        // first, this gives the Sunday three days earlier.
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        // If that day falls after today, the week start is moved back one week so that it is never
        // later than today.
        if (weekStart.after(today))
            weekStart.add(Calendar.WEEK_OF_YEAR, -1);
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        String todayStart = format.format(today.getTime());
        // Today's list holds the incomplete tasks queued at or after midnight today.
        ArrayList<QsyncUploadTask> todayTasks = queryTasks(INCOMPLETE + " AND insert_time>=?",
                new String[]{todayStart}, -1);
        // The week list stops before today's midnight, so no task appears in both lists; when
        // today is the first day of the week, both bounds are equal and this list is empty.
        ArrayList<QsyncUploadTask> weekTasks = queryTasks(INCOMPLETE + " AND insert_time>=? AND insert_time<?",
                new String[]{format.format(weekStart.getTime()), todayStart}, -1);
        return new AutoUploadTaskListItem(todayTasks, weekTasks);
    }
}
