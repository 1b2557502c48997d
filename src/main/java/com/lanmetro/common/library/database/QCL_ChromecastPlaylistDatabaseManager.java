/*
 * Stores a playlist as rows of text fields in one SQLite table, and reaches rows by position
 * rather than by key. The table is created if it is absent, both when the database is created and
 * each time it is opened, under the lock from QCL_SQLiteDatabaseManager. Read methods return open
 * cursors that the caller must close. Each write method takes the writable database, does its work
 * and then closes it. delete(int[]) and getCount both build on query(), so a position is an offset
 * into the same unsorted scan that query() returns.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

public class QCL_ChromecastPlaylistDatabaseManager extends	QCL_SQLiteDatabaseManager {
    public final static String DB_TABLE_NAME =  "chromecast_playlist_table";
    /**
     * These are the column names. Each one is a nullable text column, so a row may leave any of
     * them out.
     */
    public final static String DB_TABLE_XML_KEY_SUBTITLE =  "key_subtitle";
    public final static String DB_TABLE_XML_KEY_TITLE =  "key_title";
    public final static String DB_TABLE_XML_KEY_STUDIO =  "key_studio";
    public final static String DB_TABLE_XML_KEY_FILE_URL =  "key_file_url";
    public final static String DB_TABLE_XML_KEY_UNIQUE_ID  =  "key_unique_id";
    public final static String DB_TABLE_XML_KEY_APP_PACKAGE_NAME =  "key_app_package_name";
    public final static String DB_TABLE_XML_KEY_IMAGE_URL =  "key_image_url";
    public final static String DB_TABLE_XML_KEY_BIG_IMAGE_URL =  "key_big_image_url";
    public final static String DB_TABLE_XML_KEY_MIME_TYPE =  "key_mime_type";
    public final static String DB_TABLE_XML_KEY_UUID   =  "key_uuid";
    public final static String DB_TABLE_XML_KEY_CUID   =  "key_cuid";
    public final static String DB_TABLE_XML_KEY_MAC0   =  "key_mac0";
    public final static String DB_TABLE_XML_KEY_USERNAME  =  "key_username";
    public final static String DB_TABLE_XML_KEY_ANDROID_DEVICE_ID  =  "key_android_device_id";
    public final static String DB_TABLE_XML_KEY_CUSTOM_DATA =  "key_custom_data";

    /**
     * Because _id is autoincrement, each new row gets a rising id; deleteAll resets this counter
     * through the sqlite_sequence entry.
     */
    private static final String CREATE_CHROMECAST_PLAYLIST_TABLE_SQL = "CREATE TABLE if not exists " + DB_TABLE_NAME + " (_id INTEGER primary key autoincrement, " +
            DB_TABLE_XML_KEY_SUBTITLE + " text, " +
            DB_TABLE_XML_KEY_TITLE + " text, " +
            DB_TABLE_XML_KEY_STUDIO + " text, " +
            DB_TABLE_XML_KEY_FILE_URL + " text, " +
            DB_TABLE_XML_KEY_UNIQUE_ID + " text, " +
            DB_TABLE_XML_KEY_APP_PACKAGE_NAME + " text, " +
            DB_TABLE_XML_KEY_IMAGE_URL + " text, " +
            DB_TABLE_XML_KEY_BIG_IMAGE_URL + " text, " +
            DB_TABLE_XML_KEY_MIME_TYPE + " text, " +
            DB_TABLE_XML_KEY_UUID + " text, " +
            DB_TABLE_XML_KEY_CUID + " text, " +
            DB_TABLE_XML_KEY_MAC0 + " text, " +
            DB_TABLE_XML_KEY_USERNAME + " text, " +
            DB_TABLE_XML_KEY_ANDROID_DEVICE_ID + " text, " +
            DB_TABLE_XML_KEY_CUSTOM_DATA + " text " +
            ");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (QCL_SQLiteDatabaseManager.mDatabaseLock) {
            db.execSQL(CREATE_CHROMECAST_PLAYLIST_TABLE_SQL);
        }
    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (QCL_SQLiteDatabaseManager.mDatabaseLock) {
            db.execSQL(CREATE_CHROMECAST_PLAYLIST_TABLE_SQL);
        }
    }

    public QCL_ChromecastPlaylistDatabaseManager(Context context) {
        // The name and version come from the base class defaults, so this table lives in the same
        // database file as any other manager built with those defaults.
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    public Cursor query() {
        return getReadableDatabase().query(DB_TABLE_NAME, null, null, null, null, null,  null);
    }

    public Cursor query(int position) {
        // The limit string "position,1" is an offset followed by a count. Position 3 skips three
        // rows and returns the fourth, and an offset past the end gives an empty cursor.
        return getReadableDatabase().query(DB_TABLE_NAME, null, null, null, null, null,  null, String.valueOf(position) + ",1");
    }

    public void delete(int[] positions) {
        SQLiteDatabase db = getWritableDatabase();
        // Sorting is done in place, so it reorders the caller's array. Deleting from the highest
        // position down keeps lower offsets valid: for {1,3}, row 3 goes first, whereas deleting
        // row 1 first would shift the old row 3 to offset 2. A repeated position also deletes the
        // row that slid into that offset.
        Arrays.sort(positions);
        for (int i = positions.length - 1; i >= 0; i --) {
            Cursor cursor = query(positions[i]);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_id");
                    if (index != -1) {
                        // The row is removed by the _id read from the one-row cursor, because
                        // SQLite has no delete by offset.
                        db.delete(DB_TABLE_NAME, "_id=?", new String[] {cursor.getString(index)});
                    }
                }
                cursor.close();
            }
        }
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DB_TABLE_NAME, null, null);
        // Clearing the sqlite_sequence entry restarts autoincrement, so the next inserted row gets
        // _id 1 again.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + DB_TABLE_NAME + "'");
        db.close();
    }

    public void insert(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(DB_TABLE_NAME, null, cv);
        db.close();
    }

    public void insert(ArrayList<ContentValues> queue) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows commit together. A thrown exception is logged and setTransactionSuccessful is
        // skipped, so endTransaction rolls back the whole batch. An insert that only returns -1
        // does not throw, so that one row is dropped and the rest still commit.
        db.beginTransaction();
        try {
            for (ContentValues cv : queue) {
                db.insert(DB_TABLE_NAME, null, cv);
            }
            db.setTransactionSuccessful();
        } catch(Exception e) {
            DebugLog.log(e);
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public int getCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = query();
            if (cursor != null) {
                // The count comes from reading every row through query(). Any failure is logged
                // and gives 0, the same as an empty table.
                result = cursor.getCount();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
