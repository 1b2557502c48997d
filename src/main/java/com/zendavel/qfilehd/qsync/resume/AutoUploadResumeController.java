/*
 * Saves, reads and deletes one settings row per data_type, mapping the columns to and from
 * AutoUploadResumeData. Each call takes the inherited mDatabaseLock, opens the database, and
 * closes it in a finally block before returning. The table is created only if missing, on both
 * create and open, because it lives in a database file shared with other managers.
 */
package com.zendavel.qfilehd.qsync.resume;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;

/**
 * The saved auto-upload settings in the common database file, one row per data type (1 photo
 * albums to the NAS, 2 to QGenie, 3 monitored folders): adding a setting replaces the one of its
 * type.
 */
public class AutoUploadResumeController extends QCL_SQLiteDatabaseManager {
    private static final String TABLE = "auto_upload_resume_table";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLE
            + " (data_type INTEGER primary key, server_uuid text, server_host text, server_account text, "
            + "target_path text, target_display_path text, source_select_type INTEGER, specific_date text, "
            + "upload_rule INTEGER, conflict_rule INTEGER, create_subfolder INTEGER, use_original_name INTEGER);";

    public AutoUploadResumeController(Context context) {
        // Uses the base class's default database name and version, which is why this table shares
        // that file.
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // onCreate runs only when the file is first made, possibly by another manager. Running the
        // create here as well makes sure the table exists on every open.
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Returns true unless the insert reports -1.
     */
    public Boolean addAutoUploadResumeData(AutoUploadResumeData data) {
        ContentValues cv = new ContentValues();
        cv.put("data_type", data.getDataType());
        cv.put("server_uuid", data.getServerUUID());
        cv.put("server_host", data.getServerHost());
        cv.put("server_account", data.getServerAccount());
        cv.put("target_path", data.getTargetPath());
        cv.put("target_display_path", data.getTargetDisplayPath());
        cv.put("source_select_type", data.getSourceSelectType());
        cv.put("specific_date", data.getSpecificDate());
        cv.put("upload_rule", data.getUploadRule());
        cv.put("conflict_rule", data.getConflictRule());
        cv.put("create_subfolder", data.getCreateSubfolder());
        cv.put("use_original_name", data.getUseOriginalName());
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // With data_type as the primary key, REPLACE deletes an existing row of the same
                // type before inserting, so the last saved setting wins.
                return db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns true only when a row of that type existed and was deleted.
     */
    public Boolean deleteAutoUploadResumeData(int dataType) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                return db.delete(TABLE, "data_type=?", new String[]{String.valueOf(dataType)}) > 0;
            } finally {
                db.close();
            }
        }
    }

    /** The saved setting of this data type, or null when there is none. */
    public AutoUploadResumeData getResumeData(int dataType) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE, null, "data_type=?", new String[]{String.valueOf(dataType)},
                    null, null, null);
            try {
                if (!cursor.moveToFirst())
                    return null;
                AutoUploadResumeData data = new AutoUploadResumeData();
                // The data type comes from the argument, not from the cursor.
                data.setDataType(dataType);
                // getColumnIndexOrThrow throws if a column is missing; the finally block still
                // closes the cursor and the database.
                data.setServerUUID(cursor.getString(cursor.getColumnIndexOrThrow("server_uuid")));
                data.setServerHost(cursor.getString(cursor.getColumnIndexOrThrow("server_host")));
                data.setServerAccount(cursor.getString(cursor.getColumnIndexOrThrow("server_account")));
                data.setTargetPath(cursor.getString(cursor.getColumnIndexOrThrow("target_path")));
                data.setTargetDisplayPath(cursor.getString(cursor.getColumnIndexOrThrow("target_display_path")));
                data.setSourceSelectType(cursor.getInt(cursor.getColumnIndexOrThrow("source_select_type")));
                data.setSpecificDate(cursor.getString(cursor.getColumnIndexOrThrow("specific_date")));
                data.setUploadRule(cursor.getInt(cursor.getColumnIndexOrThrow("upload_rule")));
                data.setConflictRule(cursor.getInt(cursor.getColumnIndexOrThrow("conflict_rule")));
                data.setCreateSubfolder(cursor.getInt(cursor.getColumnIndexOrThrow("create_subfolder")));
                data.setUseOriginalName(cursor.getInt(cursor.getColumnIndexOrThrow("use_original_name")));
                return data;
            } finally {
                cursor.close();
                db.close();
            }
        }
    }
}
