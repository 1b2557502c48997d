/*
 * Singleton manager for the KeepFileDateTime table. It copies rows from OfflineFileInfoTable whose
 * folder_sync_type is 1, reads them back as a map from path plus name to modify_time, and deletes
 * them by server or by path. Only deleteByServerUniqueId takes mDatabaseLock; the other writes run
 * without it.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.debugtools.DebugLog;

import java.util.Hashtable;
import java.util.List;

public final class KeepFileDateTimeDatabaseManager extends QsyncProDatabase {

    private static final KeepFileDateTimeDatabaseManager ourInstance = new KeepFileDateTimeDatabaseManager();

    public static KeepFileDateTimeDatabaseManager getInstance(){
        return ourInstance;
    }

    private KeepFileDateTimeDatabaseManager(){

    }

    @Deprecated
    public void clearAllData(){
        // Deletes every row in the table, for all servers.
        String sql = String.format("Delete from %s", KeepFileDateTimeDatabase.TABLENAME);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    public void deleteByServerUniqueId(String strServerUniqueId){
        SQLiteDatabase db = getWritableDatabase();

        synchronized (mDatabaseLock){
            db.delete(KeepFileDateTimeDatabase.TABLENAME, "nas_uid" + "=?", new String[]{strServerUniqueId});
        }
    }

    /**
     * Resolves the server's NAS uid, then deletes rows for that uid whose from_path matches the
     * condition built from paths. Any exception, including one from the server lookup, is printed
     * and leaves the returned count at 0.
     */
    public int clearData(Context context, List<String> paths, String strServerUniqueId){
        int nCount = 0;
        try{
            String nas_uid = new QBW_ServerController(context).getServer(strServerUniqueId).getNASUid();
            String sqlCondition = SyncUtils.createSqlLikeStr(paths, KeepFileDateTimeDatabase.COLUMNNAME_FROM_PATH);
            // The parentheses group whatever condition the helper returns before the nas_uid test
            // is ANDed to it.
            sqlCondition = "(" + sqlCondition + ") AND " + "nas_uid" + "=?";
            SQLiteDatabase db = getWritableDatabase();
            nCount = db.delete(KeepFileDateTimeDatabase.TABLENAME, sqlCondition, new String[]{String.valueOf(nas_uid)});
        }catch (Exception e){
            e.printStackTrace();
        }
        return nCount;
    }

    @Deprecated
    public void insertFileDateTime(){
        // Copies every OfflineFileInfoTable row with folder_sync_type 1, matching columns by
        // position. The table has no unique constraint besides _id, so calling this again adds the
        // same rows again.
        String sql = String.format("INSERT INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s where %s = 1",
                KeepFileDateTimeDatabase.TABLENAME, "nas_uid",
                KeepFileDateTimeDatabase.COLUMNNAME_FROM_PATH, KeepFileDateTimeDatabase.COLUMNNAME_FILE_NAME,
                KeepFileDateTimeDatabase.COLUMNNAME_FILE_TOTAL_SIZE, KeepFileDateTimeDatabase.COLUMNNAME_MODIFY_TIME,
                "nas_uid", "from_path",
                "file_name", "file_size",
                "modify_time", "OfflineFileInfoTable",
                "folder_sync_type");

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    public void insertFileDateTime(List<String> paths){
        // Same copy as the no-argument version, limited to rows whose from_path satisfies the
        // helper's condition for paths.
        String sql = String.format("INSERT INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s where %s = 1 AND (%s)",
                KeepFileDateTimeDatabase.TABLENAME, "nas_uid",
                KeepFileDateTimeDatabase.COLUMNNAME_FROM_PATH, KeepFileDateTimeDatabase.COLUMNNAME_FILE_NAME,
                KeepFileDateTimeDatabase.COLUMNNAME_FILE_TOTAL_SIZE, KeepFileDateTimeDatabase.COLUMNNAME_MODIFY_TIME,
                "nas_uid", "from_path",
                "file_name", "file_size",
                "modify_time", "OfflineFileInfoTable",
                "folder_sync_type", SyncUtils.createSqlLikeStr(paths, "from_path"));

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Keys are from_path and file_name joined with no separator, and values are modify_time.
     * Example: "/a/" plus "x.txt" gives "/a/x.txt". Rows with a null modify_time are skipped, and
     * a later row with the same key replaces an earlier one. dir is used as a LIKE prefix. An
     * empty table is returned when nothing matches or an exception is logged.
     */
    public Hashtable<String, String> getFileDateTime(String nas_uid, String dir){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        Hashtable<String, String> table = new Hashtable<>();
        try{
            String sql = "Select * from %s where %s = ? and %s like ?";
            sql = String.format(sql, KeepFileDateTimeDatabase.TABLENAME, "nas_uid", KeepFileDateTimeDatabase.COLUMNNAME_FROM_PATH);
            cursor = db.rawQuery(sql, new String[]{String.valueOf(nas_uid), dir + "%"});

            if (cursor != null && cursor.moveToFirst()) {
                String strKey = "";
                int nIndex_from_path = cursor.getColumnIndexOrThrow(KeepFileDateTimeDatabase.COLUMNNAME_FROM_PATH);
                int nIndex_file_name = cursor.getColumnIndexOrThrow(KeepFileDateTimeDatabase.COLUMNNAME_FILE_NAME);
                int nIndex_modify_time = cursor.getColumnIndexOrThrow(KeepFileDateTimeDatabase.COLUMNNAME_MODIFY_TIME);
                String strValue = "";

                do{
                    strKey = cursor.getString(nIndex_from_path);
                    strKey += cursor.getString(nIndex_file_name);

                    strValue = cursor.getString(nIndex_modify_time);

                    if(strValue != null)
                        table.put(strKey, strValue);
                }while (cursor.moveToNext());
            }
            return table;
        }catch (Exception e){
            DebugLog.log(e);
            return  table;
        }finally {
            if (cursor != null)
            cursor.close();
        }
    }
}
