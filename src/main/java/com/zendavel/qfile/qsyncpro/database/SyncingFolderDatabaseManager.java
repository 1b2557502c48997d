/*
 * Manages rows of SyncingFolderTable through one shared instance. Every insert, and every update
 * that asks for it, stamps time_used with the current local time, and the queries return rows
 * ordered by time_used from newest to oldest. Unlike the synced-view manager, these methods call
 * SQLite directly without taking mDatabaseLock.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SyncingFolderDatabaseManager extends QsyncProDatabase
{
    /**
     * Short aliases for the table and column names defined in SyncingFolderDatabase.
     */
    private static final String TABLE = SyncingFolderDatabase.TABLENAME_SYNCING_FOLDER_TABLE;
    private static final String SERVER_UNIQUE_ID = SyncingFolderDatabase.COLUMNNAME_SERVER_UNIQUEID;
    private static final String FOLDER_NAME = SyncingFolderDatabase.COLUMNNAME_SYNCING_FOLDER_NAME;
    private static final String FOLDER_PATH = SyncingFolderDatabase.COLUMNNAME_SYNCING_FOLDER_PATH;
    private static final String TIME_USED = SyncingFolderDatabase.COLUMNNAME_TIMEUSED;



    private static final SyncingFolderDatabaseManager ourInstance = new SyncingFolderDatabaseManager();

    public static SyncingFolderDatabaseManager getInstance() {
        return ourInstance;
    }

    private SyncingFolderDatabaseManager()
    {
        super();
    }


    public void delete(String serverUniqueID )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=?"  , new String[]{serverUniqueID} );
    }

    public void delete(String serverUniqueID, String folderName )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=?" + " and " + FOLDER_NAME + "=?", new String[]{serverUniqueID, folderName} );
    }


    /**
     * Deletes only rows flagged as local (is_local = 1) that match both the server and the folder
     * path.
     */
    public void deleteLocalItem(String serverUniqueID, String folderPath )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=?" + " and " + FOLDER_PATH + "=?" + " and " + SyncingFolderDatabase.COLUMNNAME_ISLOCAL + "=?" , new String[]{serverUniqueID, folderPath, "1"} );


    }

    /**
     * Writes time_used into the caller's cv before inserting, so the map keeps that key after the
     * call.
     */
    public void insert(ContentValues cv )
    {
        cv.put(TIME_USED, getDateTimeNow());
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE, null, cv);
    }

    /**
     * Always refreshes time_used on every row of the server. The overload below does so only when
     * bUpdateTime is true.
     */
    public void update(ContentValues cv, String serverUniqueID)
    {
        cv.put(TIME_USED, getDateTimeNow());
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE, cv, SERVER_UNIQUE_ID + "=?", new String[]{serverUniqueID} );
    }

    public void update(ContentValues cv, String serverUniqueID, boolean bUpdateTime)
    {
        if (bUpdateTime == true) {
            cv.put(TIME_USED, getDateTimeNow());
        }
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE, cv, SERVER_UNIQUE_ID + "=?", new String[]{serverUniqueID} );
    }

    public Cursor query()
    {


        return query(null);
    }

    /**
     * A null id returns all rows, newest first. The caller owns the returned cursor and must close
     * it.
     */
    public Cursor query(String serverUniqueID )
    {
        SQLiteDatabase db = this.getReadableDatabase();
        if (null == serverUniqueID) {
            return db.query(TABLE, null, null, null, null, null, TIME_USED+" DESC");
        } else {
            return db.query(TABLE, null, SERVER_UNIQUE_ID + "=?", new String[]{serverUniqueID}, null, null, TIME_USED+" DESC");
        }
    }
    /**
     * Returns null instead of a cursor when either argument is null or empty, so callers must
     * check for null before reading.
     */
    public Cursor query(String serverUniqueID, String folderName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        if (null == serverUniqueID || serverUniqueID.equals("")
                || null == folderName
                || folderName.equals("")
                ) {
            return null;
        } else {
            return db.query(TABLE, null, SERVER_UNIQUE_ID + "=? and " + FOLDER_NAME + "=?", new String[]{serverUniqueID, folderName}, null, null, TIME_USED+" DESC");
        }
    }

    /**
     * Formats the time in the device's default time zone as "yyyy-MM-dd HH:mm:ss". In this format,
     * text order matches time order, so sorting time_used DESC puts the newest rows first.
     */
    private String getDateTimeNow()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }
}
