/*
 * Singleton manager for FileUpdateCenter rows: it counts them, inserts them with a cap on table
 * size, pages through them with filters, and deletes them by server, by remote path or by row id.
 * Inserts and deletes run inside the inherited mDatabaseLock. Each insert trims the lowest _id
 * rows first, in the same transaction as the insert. query runs a count statement and then a page
 * statement with the same WHERE fragments in the same order, so one bind-argument array serves
 * both.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.zendavel.qfile.ui.backgroundtask.ViewModelQsyncTaskComplete;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public final class FileUpdateCenterDatabaseManager extends QsyncProDatabase{
    /**
     * Row limit for the table, compared with the count taken just before each insert.
     */
    private long MAX_KEEP_LOGS = 50000L;
    /**
     * Created eagerly when the class loads. The private constructor forces all callers through
     * getInstance.
     */
    private static final FileUpdateCenterDatabaseManager ourInstance = new FileUpdateCenterDatabaseManager();

    public static FileUpdateCenterDatabaseManager getInstance(){
        return ourInstance;
    }

    private FileUpdateCenterDatabaseManager(){

    }

    /**
     * Runs count(_id) over the whole table and returns it. Returns 0 when the cursor has no row or
     * when any exception is thrown; the cursor is closed either way.
     */
    public long getCount(){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        String SQL = String.format("SELECT count(%s) AS %s FROM %s", FileUpdateCenterDatabase.COLUMNNAME_ID, "totalCount", FileUpdateCenterDatabase.TABLENAME);
        long DatabaseRows = 0;

        try{
            cursor = db.rawQuery(SQL, null);

            if (cursor != null && cursor.moveToFirst()) {
                int indexTotalRow = cursor.getColumnIndexOrThrow("totalCount");
                DatabaseRows = cursor.getLong(indexTotalRow);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return DatabaseRows;
    }

    /**
     * A null argument returns 0 without touching the database.
     */
    public long insert(ContentValues contentValues){

        long lResult = 0;

        if(contentValues == null)
            return 0;

        long nCount = getCount();
        SQLiteDatabase db = getWritableDatabase();

        synchronized (mDatabaseLock){
            try{
                db.beginTransaction();

                // Removes only the single lowest _id row, and only when the count is strictly
                // above the limit. Example: at 50000 rows nothing is deleted and the insert gives
                // 50001; the next call deletes one row and inserts one, so the table stays at
                // 50001.
                if(nCount > MAX_KEEP_LOGS){
                    String SQL = String.format("Delete FROM %s where %s = (select (%s) from %s order by %s ASC limit 1)", FileUpdateCenterDatabase.TABLENAME,
                            FileUpdateCenterDatabase.COLUMNNAME_ID, FileUpdateCenterDatabase.COLUMNNAME_ID,
                            FileUpdateCenterDatabase.TABLENAME, FileUpdateCenterDatabase.COLUMNNAME_ID);

                    db.execSQL(SQL);

                    DebugLog.log("171129 - One log was deleted from File update center");
                }


                // CONFLICT_ABORT with the table's not-null columns means a row missing
                // server_unique_id, file_name or extension fails here.
                lResult = db.insertWithOnConflict(FileUpdateCenterDatabase.TABLENAME, null, contentValues, SQLiteDatabase.CONFLICT_ABORT);
                // Marking success before endTransaction commits the trim and the insert together.
                // If anything throws first, both are rolled back and -1 is returned.
                db.setTransactionSuccessful();

            }catch (Exception e){
                DebugLog.log(e);
                lResult = -1;
            }finally {

                db.endTransaction();
            }

        }//synchronized

        return lResult;
    }

    /**
     * contentValuesList must be non-null, because its size is read before any try block.
     */
    public long insert(ArrayList<ContentValues> contentValuesList){

        long lResult = 0;

        long nCount = getCount();
        long nInput = contentValuesList.size();

        SQLiteDatabase db = getWritableDatabase();

        synchronized (mDatabaseLock){
            try{
                db.beginTransaction();

                // Deletes exactly the overflow so the batch lands at the limit. Example: 49990
                // rows plus 20 inputs gives an excess of 10; the 10 lowest _id rows are deleted,
                // leaving 49980, and after the inserts there are 50000.
                if(nCount+nInput > MAX_KEEP_LOGS){
                    String SQL = String.format("Delete FROM %s where %s in (select (%s) from %s order by %s ASC limit %s)",
                    FileUpdateCenterDatabase.TABLENAME, FileUpdateCenterDatabase.COLUMNNAME_ID,
                    FileUpdateCenterDatabase.COLUMNNAME_ID, FileUpdateCenterDatabase.TABLENAME,
                    FileUpdateCenterDatabase.COLUMNNAME_ID, (nCount+nInput-MAX_KEEP_LOGS));

                    db.execSQL(SQL);

                    DebugLog.log(String.format("171129 - %s log was deleted from File update center", (nCount+nInput-MAX_KEEP_LOGS)));
                }

                // The whole batch shares one transaction, so an exception rolls back the trim and
                // every row. lResult ends up holding only the id from the last insert.
                for(ContentValues cv : contentValuesList){
                    lResult = db.insertWithOnConflict(FileUpdateCenterDatabase.TABLENAME, null, cv, SQLiteDatabase.CONFLICT_ABORT);
                }
                db.setTransactionSuccessful();

            }catch (Exception e){
                DebugLog.log(e);
            }finally {

                db.endTransaction();
            }

        }//synchronized

        return lResult;
    }

    /**
     * Runs under the lock and hands the base routine a FileUpdateCenterDatabase, whose getters
     * give this table's name and server-id column.
     */
    public boolean deleteByServerUniqueId(String strServerUniqueId){
        synchronized (mDatabaseLock){
            return baseDeleteByServerUniqueId(new FileUpdateCenterDatabase(), strServerUniqueId);
        }
    }

    /**
     * totalCount is an out parameter and needs at least one slot; index 0 receives the number of
     * matching rows. start and end select a page: the limit is end minus start and the offset is
     * start. The returned cursor is open and the caller must close it.
     */
    public Cursor query(String strServerUniqueId, long start, long end, String from_path, int[] nTaskTodoFilter,
                        String filterString, int[] totalCount){

        SQLiteDatabase db = getReadableDatabase();

        String sqlCondition_TaskTodo = "";

        //filter string for task todo
        if(nTaskTodoFilter != null){
            // Builds a quoted list from the filter. Example: {1, 3} gives "'1','3'" once the
            // trailing comma is cut. Because the values are quoted, they compare as text against
            // the text task_todo column.
            for(int item : nTaskTodoFilter){
                sqlCondition_TaskTodo += ("'" + item + "'" + ",");
            }

            if(!sqlCondition_TaskTodo.isEmpty()){
                //remove comma on tail
                sqlCondition_TaskTodo = sqlCondition_TaskTodo.substring(0, (sqlCondition_TaskTodo.length()-1));
            }
        }


        String count = "totalCount";

        String select_head = "Select count(%s) as %s from %s";
        select_head = String.format(select_head, FileUpdateCenterDatabase.COLUMNNAME_ID,  count, FileUpdateCenterDatabase.TABLENAME);
        // values are passed as bind arguments, in the same order as the conditions are appended
        String sqlCondtion = String.format(" where %s = ?", FileUpdateCenterDatabase.COLUMNNAME_SERVER_UNIQUEID);
        String sqlCondtion_FromPath = String.format(" and %s like ?", FileUpdateCenterDatabase.COLUMNNAME_FROM_PATH);
        String sqlCOndition_Filterstring = String.format(" and (%s like ? or %s like ?)", FileUpdateCenterDatabase.COLUMNNAME_FILE_NAME, FileUpdateCenterDatabase.COLUMNNAME_FROM_PATH);
        // These values are inlined rather than bound, so they add nothing to selectionArgs. The
        // fragment is appended only when the filter array is non-null.
        String sqlCondition_TaskTodoIn = String.format(" and %s in (%s)", FileUpdateCenterDatabase.COLUMNNAME_TASK_TODO, sqlCondition_TaskTodo);

        ArrayList<String> selectionArgs = new ArrayList<>();
        // The server id fills the first placeholder. The optional arguments are added in the same
        // order their fragments are appended, and the page query below repeats that order.
        selectionArgs.add(String.valueOf(strServerUniqueId));

        String sql = select_head + sqlCondtion;

        if(from_path != null && !from_path.isEmpty()){
            sql += sqlCondtion_FromPath;
            // The trailing % turns this into a prefix match on from_path. Any % or _ inside
            // from_path also acts as a LIKE wildcard.
            selectionArgs.add(from_path + "%");
        }
        if(filterString != null && !filterString.isEmpty()){
            sql += sqlCOndition_Filterstring;
            // Added twice because the fragment has two placeholders: one matches the text anywhere
            // in file_name, the other anywhere in from_path.
            selectionArgs.add("%" + filterString + "%");
            selectionArgs.add("%" + filterString + "%");
        }
        if(nTaskTodoFilter != null){
            sql += sqlCondition_TaskTodoIn;
        }

        String[] args = selectionArgs.toArray(new String[0]);

        int total;
        Cursor cursor_count = null;

        try{
            cursor_count = db.rawQuery(sql, args);

            if (cursor_count != null && cursor_count.moveToFirst()) {
                int indexTotalRow = cursor_count.getColumnIndexOrThrow(count);
                total = cursor_count.getInt(indexTotalRow);
                // totalCount[0] is written only when the count row is read. On an exception it
                // keeps its old value, the error is logged, and the page query still runs.
                totalCount[0] = total;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor_count != null)
                cursor_count.close();
        }


        // A negative start is clamped to 0 for the offset only; the limit still uses end minus
        // start. Example: start 20, end 40 gives limit 20 offset 20; start -5, end 10 gives limit
        // 15 offset 0.
        long offset = (start >= 0 ? start : 0);
        String purge_non_log = "Select * from %s";
        purge_non_log = String.format(purge_non_log, FileUpdateCenterDatabase.TABLENAME);

        String orderBy = " order by %s DESC";
        String Pagination = " limit %s offset %s";
        // Orders by _id descending, so the newest inserted rows come first.
        orderBy = String.format(orderBy, FileUpdateCenterDatabase.COLUMNNAME_ID);
        Pagination = String.format(Pagination, (end-start), offset);

        purge_non_log = purge_non_log + sqlCondtion;

        if(from_path != null && !from_path.isEmpty()){
            purge_non_log += sqlCondtion_FromPath;
        }
        if(filterString != null && !filterString.isEmpty()){
            purge_non_log += sqlCOndition_Filterstring;
        }
        if(nTaskTodoFilter != null){
            purge_non_log += sqlCondition_TaskTodoIn;
        }

        purge_non_log = purge_non_log + orderBy;
        purge_non_log = purge_non_log + Pagination;

        // Reuses args from the count query, which matches because the same fragments were appended
        // in the same order.
        return db.rawQuery(purge_non_log, args);
    }

    public int deleteByRemotePath(boolean isDir, boolean isTeamFolder, String serverUniqueId, String remote_path, String remote_name){
        String strDir = remote_path;

        if(strDir.startsWith("qtf://")){
            if(!isTeamFolder)
                return 0;
        }



        SQLiteDatabase db = getWritableDatabase();
        int nResult = 0;
        synchronized (mDatabaseLock){
            try {

                if(isDir){

                    // Compares a prefix of from_path by equality rather than LIKE, so wildcard
                    // characters in remote_path match only themselves and case must match exactly.
                    // Example: remote_path "/a/" removes rows with from_path "/a/" and "/a/b/".
                    nResult = db.delete(FileUpdateCenterDatabase.TABLENAME,
                            FileUpdateCenterDatabase.COLUMNNAME_SERVER_UNIQUEID + "=?" + " and " +
                                    "substr(" + FileUpdateCenterDatabase.COLUMNNAME_FROM_PATH + ", 1, length(?)) = ?",
                            new String[]{serverUniqueId, remote_path, remote_path});

                }else{
                    // A single file needs an exact match on all three of server id, from_path and
                    // file_name.
                    nResult = db.delete(FileUpdateCenterDatabase.TABLENAME,
                            FileUpdateCenterDatabase.COLUMNNAME_SERVER_UNIQUEID + "=?" + " and " +
                                    FileUpdateCenterDatabase.COLUMNNAME_FROM_PATH + "=?" + " and " +
                                    FileUpdateCenterDatabase.COLUMNNAME_FILE_NAME + "=?",
                            new String[]{serverUniqueId, remote_path, remote_name});
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return nResult;

    }


    /**
     * Deletes the row whose _id equals the log item's dbId and returns the number removed, which
     * is 0 or 1 because _id is the primary key.
     */
    public int deleteByDbId(ViewModelQsyncTaskComplete.LogItem currentTask){
        SQLiteDatabase db = getWritableDatabase();

        synchronized (mDatabaseLock){
            return db.delete(FileUpdateCenterDatabase.TABLENAME, FileUpdateCenterDatabase.COLUMNNAME_ID +"=?", new String[]{String.valueOf(currentTask.dbId)});
        }
    }


}
