package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the managers that keep their tables in the common database file. Each manager creates
 * its table in onCreate and again (if missing) in onOpen, since onCreate runs once per file.
 */
public abstract class QCL_SQLiteDatabaseManager extends SQLiteOpenHelper {

    /** Held around writes to the common database. */
    public static final Object mDatabaseLock = new Object();

    private static final String DEFAULT_DATABASE_NAME = "qcl_common.db";
    private static final int DEFAULT_DATABASE_VERSION = 1;

    public static String getDefaultDatabaseName(Context context) {
        return DEFAULT_DATABASE_NAME;
    }

    public static int getDefaultDatabaseVersion(Context context) {
        return DEFAULT_DATABASE_VERSION;
    }

    public QCL_SQLiteDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // opening writes too (each manager creates its table): one manager opens the file at a time
    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (mDatabaseLock) {
            return super.getWritableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (mDatabaseLock) {
            return super.getReadableDatabase();
        }
    }
}
