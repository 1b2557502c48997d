package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;

import java.util.ArrayList;

/**
 * The albums and monitored folders chosen for auto upload, one row per item, in the common
 * database file. Each row carries the selection type its controller was created with (album types
 * 2 and 11 to 14, monitored-folder types 51 and 52), so that each type is read and cleared alone.
 */
public class QCL_AutoUploadSelectDatabaseManager extends QCL_SQLiteDatabaseManager {
    public final static String DB_TABLE_NAME = "auto_upload_select_table";
    public final static String COLUMN_SELECT_TYPE = "select_type";
    public final static String COLUMN_ALBUM_ID = "album_id";
    public final static String COLUMN_ALBUM_NAME = "album_name";
    public final static String COLUMN_BUCKET_ID = "bucket_id";
    public final static String COLUMN_THUMBNAIL_PATH = "thumbnail_path";
    public final static String COLUMN_ROOT_PATH = "root_path";
    public final static String COLUMN_FULL_PATH = "full_path";
    public final static String COLUMN_FOLDER_TYPE = "folder_type";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + DB_TABLE_NAME
            + " (_id INTEGER primary key autoincrement, " + COLUMN_SELECT_TYPE + " INTEGER, "
            + COLUMN_ALBUM_ID + " text, " + COLUMN_ALBUM_NAME + " text, " + COLUMN_BUCKET_ID + " text, "
            + COLUMN_THUMBNAIL_PATH + " text, " + COLUMN_ROOT_PATH + " text, " + COLUMN_FULL_PATH + " text, "
            + COLUMN_FOLDER_TYPE + " INTEGER);";

    public QCL_AutoUploadSelectDatabaseManager(Context context) {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    public ArrayList<QCL_DeviceAlbumItem> query(int selectType) {
        ArrayList<QCL_DeviceAlbumItem> list = new ArrayList<>();
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(DB_TABLE_NAME, null, COLUMN_SELECT_TYPE + "=?",
                    new String[]{String.valueOf(selectType)}, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
                    item.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALBUM_ID)));
                    item.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALBUM_NAME)));
                    item.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUCKET_ID)));
                    item.setThumbnailPath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_THUMBNAIL_PATH)));
                    item.setRootPath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ROOT_PATH)));
                    item.setFullPath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FULL_PATH)));
                    item.setFolderType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FOLDER_TYPE)));
                    list.add(item);
                }
            } finally {
                cursor.close();
                db.close();
            }
        }
        return list;
    }

    public void insert(int selectType, QCL_DeviceAlbumItem item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SELECT_TYPE, selectType);
        cv.put(COLUMN_ALBUM_ID, item.getAlbumId());
        cv.put(COLUMN_ALBUM_NAME, item.getAlbumName());
        cv.put(COLUMN_BUCKET_ID, item.getBucketId());
        cv.put(COLUMN_THUMBNAIL_PATH, item.getThumbnailPath());
        cv.put(COLUMN_ROOT_PATH, item.getRootPath());
        cv.put(COLUMN_FULL_PATH, item.getFullPath());
        cv.put(COLUMN_FOLDER_TYPE, item.getFolderType());
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            db.insert(DB_TABLE_NAME, null, cv);
            db.close();
        }
    }

    /** Deletes the rows of this type; with a bucket id, only that album's rows. */
    public void delete(int selectType, String bucketId) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            if (bucketId == null)
                db.delete(DB_TABLE_NAME, COLUMN_SELECT_TYPE + "=?", new String[]{String.valueOf(selectType)});
            else
                db.delete(DB_TABLE_NAME, COLUMN_SELECT_TYPE + "=? AND " + COLUMN_BUCKET_ID + "=?",
                        new String[]{String.valueOf(selectType), bucketId});
            db.close();
        }
    }
}
