/*
 * Supplies the handles the base helpers use by taking both readable and writable connections from
 * QsyncProSQLiteDatabaseManager.getInstance. It also defines the database name, version and a
 * static lock that is shared across all instances and subclasses.
 */
package com.zendavel.qfile.qsyncpro.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class QsyncProDatabase extends AbsQsyncDatabase {

    public static final String DATABASENAME = "qsyncpro_db";
    public static final int DATABASEVERSION = 5;//define database version

    protected static final Object mDatabaseLock = new Object();

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        return QsyncProSQLiteDatabaseManager.getInstance(null).getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        return QsyncProSQLiteDatabaseManager.getInstance(null).getWritableDatabase();
    }

    /**
     * Reports whether a readable handle can be obtained when the manager is requested with the
     * given context.
     */
    public boolean initDatabase(Context context) {
        return QsyncProSQLiteDatabaseManager.getInstance(context).getReadableDatabase() != null;
    }
}
