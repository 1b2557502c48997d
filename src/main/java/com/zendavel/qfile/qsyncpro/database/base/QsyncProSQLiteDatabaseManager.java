/*
 * Owns the app's single SQLite database file: it creates the tables and views, brings them up to
 * date when the schema version changes, and hands the open database to the rest of the program.
 * Callers first get the shared helper through getInstance or initDatabase. The file opens lazily
 * on the first getWritableDatabase or getReadableDatabase call; the framework then runs onCreate
 * for a new file or onUpgrade for an older version, and after that onOpen. Both accessors open the
 * file under a static lock, retry once on failure, and may return null. isTableExist answers
 * schema questions from sqlite_master.
 */
package com.zendavel.qfile.qsyncpro.database.base;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendavel.qfile.qsyncpro.database.BlackListDatabase;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabase;
import com.zendavel.qfile.qsyncpro.database.KeepFileDateTimeDatabase;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabase;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabase;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabase;
import com.zendavel.qfile.qsyncpro.database.SyncingFolderDatabase;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.debugtools.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Extends SQLiteOpenHelper so the framework drives schema creation and upgrade. Every table
 * statement uses 'if not exists', so running the same statements again does no harm.
 */
public class QsyncProSQLiteDatabaseManager extends SQLiteOpenHelper {
    /**
     * Static monitor held around every open of the database and around the sqlite_master query.
     * Both accessors take it while already holding the instance monitor, so new code should keep
     * that order (instance first, then this lock) to avoid deadlock.
     */
    private static final Object mDatabaseLock = new Object();
    /**
     * Prefix for messages written through DebugLog.
     */
    private static final String TAG = "QsyncProSQLiteDatabaseManager - ";
    /**
     * Lazily created shared instance; it stays null until the first getInstance call.
     */
    private static QsyncProSQLiteDatabaseManager sInstance;
    /**
     * Class-level synchronization makes the null check and the creation one atomic step, so
     * concurrent first calls still build only one helper. The helper keeps the context from the
     * first call and ignores contexts passed later.
     */
    public static synchronized QsyncProSQLiteDatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            // Opens nothing yet. The file name and schema version 5 are fixed here, and raising
            // the version is what makes the framework call onUpgrade on existing installs.
            sInstance = new QsyncProSQLiteDatabaseManager(context, "qsyncpro_db", null, 5);
        }
        return sInstance;
    }
    /**
     * Create a helper object to create, open, and/or manage a database.
     * This method always returns very quickly.  The database is not actually
     * created or opened until one of {@link #getWritableDatabase} or
     * {@link #getReadableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param name    of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *                {@link #onUpgrade} will be used to upgrade the database; if the database is
     *                newer, {@link #onDowngrade} will be used to downgrade the database
     */
    public QsyncProSQLiteDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Only creates the shared helper. No table exists until one of the accessors first opens the
     * file.
     */
    public static void initDatabase(Context context){

        QsyncProSQLiteDatabaseManager.getInstance(context);

    }

    /**
     * The framework calls this only when the file has no schema yet. onOpen repeats these
     * definitions, so a column change made in only one of the two lists leaves a table's shape
     * depending on which method created it first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The 'if not exists' clause is what lets onOpen run this same list again on every open
        // without error.
        String createBlacklist = "CREATE TABLE if not exists BlackList (_id INTEGER primary key autoincrement, server_uid text, share_folder_root text, block_path text, is_teamfolder INTEGER DEFAULT 0,file_filter text DEFAULT '',add_by INTEGER DEFAULT 0);";
        db.execSQL(createBlacklist);

        String CREATE_FILEUPDATECENTER_TABLE = "CREATE TABLE if not exists FileUpdateCenter (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, task_status INTEGER default 0, task_todo text, action_type INTEGER, action_display INTEGER, content_type text, complete_time DATETIME, update_at INTEGER default 0, nas_uid text, NasUserUid text, folder_sync_type INTEGER default 0);";
        db.execSQL(CREATE_FILEUPDATECENTER_TABLE);

        // This table's SQL is kept on KeepFileDateTimeDatabase, so its definition is changed there
        // rather than here.
        String CREATE_KEEPFILEDATETIME_TABLE = KeepFileDateTimeDatabase.CREATE_TABLE_SQL;
        db.execSQL(CREATE_KEEPFILEDATETIME_TABLE);

        String CREATE_OFFLINEFILEINFO_TABLE = "CREATE TABLE if not exists OfflineFileInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, parent_dir text, old_path text, task_status INTEGER default 0, task_action text, task_todo text, content_type text, link_id text, duration text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy INTEGER default 0, overwrite_policy INTEGER default 0, conflict_policy INTEGER default 0, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, time_used DATETIME, mark_deleted INTEGER default 0, setOffline INTEGER default 1, folder_sync_type INTEGER default 0);";
        db.execSQL(CREATE_OFFLINEFILEINFO_TABLE);

        // The two views sit in their own try block. An SQLException from either is printed and
        // swallowed, so the tables below are still created; if the first view fails, the second is
        // skipped.
        try {
            String CREATE_OFFLINEFILEINFO_TABLE_VIEW_TEAMFOLDER = OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL;
            db.execSQL(CREATE_OFFLINEFILEINFO_TABLE_VIEW_TEAMFOLDER);
            String CREATE_OFFLINEFILEINFO_TABLE_VIEW_PATHPREFIX = OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL;
            db.execSQL(CREATE_OFFLINEFILEINFO_TABLE_VIEW_PATHPREFIX);
        }catch(SQLException e){
            e.printStackTrace();
        }

        String CREATE_QSYNCLOG_TABLE = "CREATE TABLE if not exists Qsynclog (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, display_path text, file_size text, modify_time DATETIME, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, server_uid text, sync_type INTEGER );";
        db.execSQL(CREATE_QSYNCLOG_TABLE);

        String CREATE_QSYNCLOGPAUSE_TABLE = "CREATE TABLE if not exists QsynclogPause (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, display_path text, file_size text, modify_time DATETIME, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, server_uid text, sync_type INTEGER );";
        db.execSQL(CREATE_QSYNCLOGPAUSE_TABLE);

        String CREATE_TRANSFERSTATUS_TABLE = "CREATE TABLE if not exists TransferStatus (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, new_remotePath text DEFAULT '', new_localPath text DEFAULT '', download_dest text, log_id INTEGER, task_status INTEGER default 0, task_status_prev_paused INTEGER default 0, task_status_secondary INTEGER default 0, task_todo text, action_type INTEGER not null default 0, task_status_prev INTEGER default 0, task_todo_prev text, action_type_prev INTEGER, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, upload_id text, folder_sync_type INTEGER default 0, is_on_conflict INTEGER default 0);";
        db.execSQL(CREATE_TRANSFERSTATUS_TABLE);
        // onOpen runs this statement on every open, so its SQL must succeed when the index already
        // exists.
        db.execSQL(QsyncTransferDatabase.CREATE_TASK_STATUS_INDEX);

        String CREATE_SYNCVIEW_TABLE = "CREATE TABLE if not exists SyncedViewInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, time_used DATETIME, folder_sync_type INTEGER default 0);";
        db.execSQL(CREATE_SYNCVIEW_TABLE);

        String CREATE_SYNCINGFOLDER_TABLE = "CREATE TABLE if not exists SyncingFolderTable (_id INTEGER primary key autoincrement, server_unique_id text not null, syncing_folder_name text not null, syncing_folder_display_name text not null, syncing_folder_path text not null, time_used DATETIME not null, is_local INTEGER DEFAULT 0);";
        db.execSQL(CREATE_SYNCINGFOLDER_TABLE);

        String CREATE_SMART_DELETE_TABLE = "CREATE TABLE if not exists SmartDelete (_id INTEGER primary key autoincrement, file_remote_path text, file_local_path text, is_folder INTEGER default 0, item_key INTEGER default 0, file_size text, server_uid text, modify_time DATETIME, delete_time DATETIME);";
        db.execSQL(CREATE_SMART_DELETE_TABLE);

        String CREATE_QSYNCPAIRFOLDER_TABLE = "CREATE TABLE if not exists QsyncPairFolder (_id INTEGER primary key autoincrement, server_unique_id text not null, metadata_type INTEGER, metadata text );";
        db.execSQL(CREATE_QSYNCPAIRFOLDER_TABLE);
    }

    /**
     * The framework calls this after every successful open, including right after onCreate or
     * onUpgrade. Rerunning the create list restores any table or view absent at that moment, such
     * as one dropped during an upgrade, and does nothing for tables that exist. It never changes
     * the columns of a table that is already there.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // Lets SQLiteOpenHelper do its own per-open work before the schema statements run.
        super.onOpen(db);
        String createBlacklist = "CREATE TABLE if not exists BlackList (_id INTEGER primary key autoincrement, server_uid text, share_folder_root text, block_path text, is_teamfolder INTEGER DEFAULT 0,file_filter text DEFAULT '',add_by INTEGER DEFAULT 0);";
        db.execSQL(createBlacklist);

        String CREATE_FILEUPDATECENTER_TABLE = "CREATE TABLE if not exists FileUpdateCenter (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, task_status INTEGER default 0, task_todo text, action_type INTEGER, action_display INTEGER, content_type text, complete_time DATETIME, update_at INTEGER default 0, nas_uid text, NasUserUid text, folder_sync_type INTEGER default 0);";
        db.execSQL(CREATE_FILEUPDATECENTER_TABLE);

        String CREATE_KEEPFILEDATETIME_TABLE = KeepFileDateTimeDatabase.CREATE_TABLE_SQL;
        db.execSQL(CREATE_KEEPFILEDATETIME_TABLE);

        String CREATE_OFFLINEFILEINFO_TABLE = "CREATE TABLE if not exists OfflineFileInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, parent_dir text, old_path text, task_status INTEGER default 0, task_action text, task_todo text, content_type text, link_id text, duration text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy INTEGER default 0, overwrite_policy INTEGER default 0, conflict_policy INTEGER default 0, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, time_used DATETIME, mark_deleted INTEGER default 0, setOffline INTEGER default 1, folder_sync_type INTEGER default 0);";
        db.execSQL(CREATE_OFFLINEFILEINFO_TABLE);

        // As in onCreate, a failing view statement is only printed, so the open still succeeds and
        // the remaining tables are still ensured.
        try {
            String CREATE_OFFLINEFILEINFO_TABLE_VIEW_TEAMFOLDER = OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL;
            db.execSQL(CREATE_OFFLINEFILEINFO_TABLE_VIEW_TEAMFOLDER);
            String CREATE_OFFLINEFILEINFO_TABLE_VIEW_PATHPREFIX = OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL;
            db.execSQL(CREATE_OFFLINEFILEINFO_TABLE_VIEW_PATHPREFIX);
        }catch(SQLException e){
            e.printStackTrace();
        }

        String CREATE_QSYNCLOG_TABLE = "CREATE TABLE if not exists Qsynclog (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, display_path text, file_size text, modify_time DATETIME, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, server_uid text, sync_type INTEGER );";
        db.execSQL(CREATE_QSYNCLOG_TABLE);

        String CREATE_QSYNCLOGPAUSE_TABLE = "CREATE TABLE if not exists QsynclogPause (_id INTEGER primary key autoincrement, log_id INTEGER, user text, old_filepath text, filepath text, file_local_path text, display_path text, file_size text, modify_time DATETIME, action INTEGER, is_folder INTEGER DEFAULT 0, device text, nas_uid text, NasUserUid text, server_uid text, sync_type INTEGER );";
        db.execSQL(CREATE_QSYNCLOGPAUSE_TABLE);

        String CREATE_TRANSFERSTATUS_TABLE = "CREATE TABLE if not exists TransferStatus (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, display_path text, new_remotePath text DEFAULT '', new_localPath text DEFAULT '', download_dest text, log_id INTEGER, task_status INTEGER default 0, task_status_prev_paused INTEGER default 0, task_status_secondary INTEGER default 0, task_todo text, action_type INTEGER not null default 0, task_status_prev INTEGER default 0, task_todo_prev text, action_type_prev INTEGER, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, upload_id text, folder_sync_type INTEGER default 0, is_on_conflict INTEGER default 0);";
        db.execSQL(CREATE_TRANSFERSTATUS_TABLE);
        // Must tolerate an existing index, because this line runs on each open.
        db.execSQL(QsyncTransferDatabase.CREATE_TASK_STATUS_INDEX);

        String CREATE_SYNCVIEW_TABLE = "CREATE TABLE if not exists SyncedViewInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, time_used DATETIME, folder_sync_type INTEGER default 0);";
        db.execSQL(CREATE_SYNCVIEW_TABLE);

        String CREATE_SYNCINGFOLDER_TABLE = "CREATE TABLE if not exists SyncingFolderTable (_id INTEGER primary key autoincrement, server_unique_id text not null, syncing_folder_name text not null, syncing_folder_display_name text not null, syncing_folder_path text not null, time_used DATETIME not null, is_local INTEGER DEFAULT 0);";
        db.execSQL(CREATE_SYNCINGFOLDER_TABLE);

        String CREATE_SMART_DELETE_TABLE = "CREATE TABLE if not exists SmartDelete (_id INTEGER primary key autoincrement, file_remote_path text, file_local_path text, is_folder INTEGER default 0, item_key INTEGER default 0, file_size text, server_uid text, modify_time DATETIME, delete_time DATETIME);";
        db.execSQL(CREATE_SMART_DELETE_TABLE);

        String CREATE_QSYNCPAIRFOLDER_TABLE = "CREATE TABLE if not exists QsyncPairFolder (_id INTEGER primary key autoincrement, server_unique_id text not null, metadata_type INTEGER, metadata text );";
        db.execSQL(CREATE_QSYNCPAIRFOLDER_TABLE);
    }

    /**
     * Runs when the stored version is lower than the one passed to the constructor. Each per-table
     * class decides for itself, from oldVersion and newVersion, what to change; this helper only
     * drives them in the listed order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each listed class must have a no-argument constructor and implement
        // QCL_IDatabaseInterface for the reflection and cast below.
        Class classes[] = {BlackListDatabase.class,
                FileUpdateCenterDatabase.class,
                KeepFileDateTimeDatabase.class,
                OfflineFileInfoDatabase.class,
                QsyncLogDatabase.class,
                QsyncLogPauseDatabase.class,
                QsyncTransferDatabase.class,
                SmartDeleteDatabase.class,
                SyncedViewDatabase.class,
                SyncingFolderDatabase.class
        };

        // If one class cannot be constructed, the error is printed and the loop moves on, so the
        // others are still upgraded. A runtime exception thrown by beforeUpgradeVersion or
        // afterUpgradeVersion themselves is not caught here and leaves onUpgrade.
        for(Class qCla: classes){
            try {
                // A null parameter-type array selects the constructor that takes no parameters.
                Constructor con = qCla.getDeclaredConstructor((Class[]) null);
                // A ClassCastException from this cast is not among the caught exceptions and would
                // leave the loop.
                QCL_IDatabaseInterface qclIDatabaseInterface = (QCL_IDatabaseInterface) con.newInstance((Object[]) null);
                // afterUpgradeVersion runs only when beforeUpgradeVersion returns true. Every
                // class receives the same two null arguments.
                if(qclIDatabaseInterface.beforeUpgradeVersion(db, null, null, oldVersion, newVersion)){
                    qclIDatabaseInterface.afterUpgradeVersion(db, null, null, oldVersion, newVersion);
                }
            }catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }
    }

    // The shared helper stays open for the lifetime of the process
    @Override
    public synchronized void close() {
    }

    /**
     * Both monitors are held for the whole open, so only one thread opens or reopens the file at a
     * time. On failure the method logs and tries exactly once more. If the second attempt also
     * throws, it returns null, so callers must check for null.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase sqLiteDatabase =null;
        // This is the same static lock isTableExist takes around its query.
        synchronized(mDatabaseLock) {
            try {
                sqLiteDatabase = super.getWritableDatabase();
            } catch (Exception e) {
                DebugLog.log(e);
                String errorMsg = e.getMessage();
                DebugLog.log(TAG+"Exception handle - getWritableDatabase again");
                try {
                    // Because the test matches the message text, the handle is closed first only
                    // for that specific failure; any other failure is retried without closing.
                    if (errorMsg != null && errorMsg.contains("DatabaseObjectNotClosedException")) {
                        // Calls super because this class's own close override does nothing. This
                        // drops the helper's cached handle so the retry opens a fresh one.
                        super.close();
                    }
                    sqLiteDatabase = super.getWritableDatabase();
                } catch (Exception e2) {
                    // The second failure is only logged and the null from the start is returned.
                    DebugLog.log(e2);
                }
            }
        }
        // A null result here means both attempts threw.
        return sqLiteDatabase;
    }

    /**
     * Follows the same locking, single retry and null-on-double-failure rules as
     * getWritableDatabase, but delegates to the framework's readable open.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase sqLiteDatabase =null;
        synchronized(mDatabaseLock) {
            try {
                sqLiteDatabase = super.getReadableDatabase();
            } catch (Exception e) {
                DebugLog.log(e);
                String errorMsg = e.getMessage();
                DebugLog.log(TAG+"Exception handle - getReadableDatabase again");
                try {
                    // Closes before retrying only for the not-closed error, as in
                    // getWritableDatabase.
                    if (errorMsg != null && errorMsg.contains("DatabaseObjectNotClosedException")) {
                        super.close();
                    }
                    sqLiteDatabase = super.getReadableDatabase();
                } catch (Exception e2) {
                    DebugLog.log(e2);
                }
            }
        }
        // A null result means both attempts threw.
        return sqLiteDatabase;
    }

    /**
     * Counts rows in sqlite_master whose type is 'table' and whose name equals the argument, so
     * views and indexes never count. For example, isTableExist("SmartDelete") returns true once
     * onCreate or onOpen has run.
     */
    public boolean isTableExist(String tableName){
        // The database is fetched before mDatabaseLock is taken, because getReadableDatabase takes
        // and releases that lock itself. A null result here makes the query below throw.
        SQLiteDatabase db = getReadableDatabase();
        long numberOfTableExist=0;
        synchronized(mDatabaseLock) {
            // The name is bound as an argument, so quotes inside a table name cannot break the
            // SQL. String.valueOf turns a null name into the text "null", which matches none of
            // the tables created in this class.
            numberOfTableExist = DatabaseUtils.queryNumEntries(db,
                    "sqlite_master",
                    "type='table' AND name=?",
                    new String[]{String.valueOf(tableName)});
        }
        // Any count above zero counts as present. sqlite_master holds at most one table with a
        // given name, so in practice the count is 0 or 1.
        return numberOfTableExist>0;
    }
}
