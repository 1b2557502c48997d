/*
 * Reads and writes the pair folder metadata table through one shared instance. Every method picks
 * rows by server id and MetadataType ordinal. insertOrUpdate tries update first and falls back to
 * the private insert, which also stamps the server id. Writes run inside mDatabaseLock, and
 * because Java monitors are reentrant, insertOrUpdate can call update and insert while already
 * holding it.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.lanmetro.debugtools.DebugLog;

public class QsyncPairFolderDatabaseManager extends QsyncProDatabase {
    private static final QsyncPairFolderDatabaseManager ourInstance = new QsyncPairFolderDatabaseManager();

    public static QsyncPairFolderDatabaseManager getInstance() {
        return ourInstance;
    }

    private QsyncPairFolderDatabaseManager() {
    }

    private long insert(ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            long result = db.insert(QsyncPairFolderDatabase.TABLENAME, null, contentValues);
            return result;
        }
    }

    /**
     * Returns -1 for a null or empty server id without touching the database. Otherwise the result
     * has two meanings: the number of rows updated when a matching row exists, or the new row id
     * from insert, which SQLiteDatabase.insert reports as -1 on failure. An exception leaves the
     * value held when it was thrown, 0 if update itself threw. The passed ContentValues is
     * modified: the type is always added, and the server id only on the insert path.
     */
    public int insertOrUpdate(ContentValues contentValues, String server_unique_id, QsyncPairFolderDatabase.MetadataType type) {
        if (server_unique_id == null || server_unique_id.isEmpty()) {
            return -1;
        }
        getWritableDatabase();
        synchronized (mDatabaseLock) {
            int rowId = 0;
            try {
                contentValues.put(QsyncPairFolderDatabase.COLUMNNAME_METADATA_TYPE, type.ordinal());
                rowId = update(contentValues, server_unique_id, type);
                // An update that touched no rows means there is no entry for this server and type
                // yet, so one is inserted.
                if (rowId <= 0) {
                    contentValues.put(QsyncPairFolderDatabase.COLUMNNAME_SERVER_UNIQUEID, server_unique_id);
                    rowId = (int) insert(contentValues);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return rowId;
        }
    }

    public int update(ContentValues contentValues, String server_unique_id, QsyncPairFolderDatabase.MetadataType type) {
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            return db.update(QsyncPairFolderDatabase.TABLENAME, contentValues, String.format("%s=? and %s=?", QsyncPairFolderDatabase.COLUMNNAME_SERVER_UNIQUEID, QsyncPairFolderDatabase.COLUMNNAME_METADATA_TYPE), new String[]{server_unique_id, String.valueOf(type.ordinal())});
        }
    }

    public int delete(String server_unique_id, QsyncPairFolderDatabase.MetadataType type) {
        SQLiteDatabase db = getWritableDatabase();
        synchronized (mDatabaseLock) {
            return db.delete(QsyncPairFolderDatabase.TABLENAME, String.format("%s=? and %s=?", QsyncPairFolderDatabase.COLUMNNAME_SERVER_UNIQUEID, QsyncPairFolderDatabase.COLUMNNAME_METADATA_TYPE), new String[]{server_unique_id, String.valueOf(type.ordinal())});
        }
    }

    /**
     * Returns the metadata of the last matching row the cursor visits, or an empty string when
     * none match or the query fails; a stored NULL comes back as null. Unlike the writes, this
     * read does not take mDatabaseLock.
     */
    public String getPairFolder(String server_unique_id, QsyncPairFolderDatabase.MetadataType type) {
        SQLiteDatabase db = getReadableDatabase();
        String metadata = "";
        Cursor cursor = null;
        try {
            cursor = db.query(QsyncPairFolderDatabase.TABLENAME, null, String.format("%s=? and %s=?", QsyncPairFolderDatabase.COLUMNNAME_SERVER_UNIQUEID, QsyncPairFolderDatabase.COLUMNNAME_METADATA_TYPE), new String[]{server_unique_id, String.valueOf(type.ordinal())}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int metadataIndex = cursor.getColumnIndex(QsyncPairFolderDatabase.COLUMNNAME_METADATA);
                    if (metadataIndex != -1)
                        metadata = cursor.getString(metadataIndex);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return metadata;
    }
}
