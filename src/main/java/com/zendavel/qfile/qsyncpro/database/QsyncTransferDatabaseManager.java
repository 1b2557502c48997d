/*
 * Keeps one SQLite table, TransferStatus, with one row per transfer item; a row is found by
 * server_unique_id, nas_uid, NasUserUid, from_path and file_name, or by its _id. Reads return
 * Cursors, counts or status lists built from where clauses on action_type, task_status and server
 * id. Most writes hold the inherited mDatabaseLock. Status snapshots come in pairs:
 * storePreviousTransferStatusInfo then reStorePreviousTransferStatusInfo, and updateTaskStatus
 * then resumeData, each copying columns inside the same row.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase;
import com.zendavel.qfile.qsyncpro.transferstatus.FileListDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers used but not declared here come from QsyncProDatabase: getReadableDatabase,
 * getWritableDatabase, mDatabaseLock, basequery, baseDeleteByServerUniqueId, baseDeleteByDbId and
 * getExecSQLResult. Because every caller goes through the single instance, they all share that one
 * lock object.
 */
public final class QsyncTransferDatabaseManager extends QsyncProDatabase{
    /**
     * Built eagerly when the class loads. With the private constructor, getInstance hands every
     * caller this same object, so the synchronized blocks below serialise writers across the whole
     * process.
     */
    private static final QsyncTransferDatabaseManager ourInstance = new QsyncTransferDatabaseManager();
    private QsyncTransferDatabaseManager() {
        super();
    }
    public static QsyncTransferDatabaseManager getInstance() {
        return ourInstance;
    }

    /**
     * Opens the database once and drops the handle, so an open failure is logged by DebugLog at
     * start-up instead of surfacing later. Nothing is returned and no exception escapes.
     */
    public void initDatabase()
    {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
    }
    /**
     * Returns a cursor over every column of the row whose _id equals dbid. The cursor is empty
     * when no row matches and null if the query throws. The caller owns the cursor and must close
     * it.
     */
    public Cursor getTransferStatusItem( int dbid)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String whereClause = String.format("%s =?","_id");
            cursor = db.query("TransferStatus",null, whereClause,new String[]{String.valueOf(dbid)},null,null,null);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return cursor;
    }
    /**
     * Lookup goes through the inherited basequery with a fresh QsyncTransferDatabase. The result
     * is the _id of the first row returned, or -1 when nothing matches, the cursor is null, or
     * anything throws. Callers below pass that -1 straight into SQL, where it matches no row.
     */
    public long queryDBid(String server_unique_id, String nas_uid, String NasUserUid, String from_path, String file_name) {
        Cursor cursor = null;
        long id = -1;
        try {
            QsyncTransferDatabase baseQuery = new QsyncTransferDatabase();
            // The five identity strings are handed over unchanged, so a null here reaches
            // basequery as null.
            cursor = basequery(baseQuery, server_unique_id, nas_uid, NasUserUid, from_path, file_name);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Closing in finally releases the cursor on the found, empty and exception paths
            // alike.
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return id;
    }


    /**
     * Reads task_status_prev of one row as a string through DatabaseUtils.stringForQuery. That
     * call throws SQLiteDoneException when no row has this _id, and nothing here catches it.
     */
    public String getPreviousTransferStatusByDbid(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = String.format("select %s from %s where %s =?","task_status_prev", "TransferStatus","_id");
        return DatabaseUtils.stringForQuery(db,sql,new String[]{String.valueOf(id)});

    }

    /**
     * Snapshots the live status of one row into its _prev columns: task_status to
     * task_status_prev, task_todo to task_todo_prev, and action_type to action_type_prev. Example:
     * a row with task_status 4 ends with task_status_prev 4 and task_status still 4. Returns the
     * _id it worked on, or -1 when queryDBid found nothing; in that case the update touches no
     * row.
     */
    public long storePreviousTransferStatusInfo(String server_unique_id, String nas_uid, String NasUserUid, String from_path, String file_name)
    {
        final SQLiteDatabase database = this.getWritableDatabase();

        long id = queryDBid(server_unique_id,nas_uid,NasUserUid,from_path,file_name);
        // Builds the tail "from TransferStatus where _id=<id>". It is reused after each "Select
        // col" below, so every column is read back from the same row by a scalar sub-select.
        String referID = String.format ("from %s where _id=%s","TransferStatus", id);

        // All three assignments sit in one UPDATE statement, so the snapshot is taken at one
        // moment rather than column by column.
        final String sql = String.format("Update %s set %s = (Select %s %s), %s = (Select %s %s), %s = (Select %s %s) where _id=%s",
                "TransferStatus",
                "task_status_prev", "task_status",referID,
                "task_todo_prev", "task_todo",referID,
                "action_type_prev", "action_type",referID,id);

        synchronized (mDatabaseLock) {
            database.execSQL(sql);
        }
        return id;
    }

    /**
     * Copies the _prev columns back into task_status, task_todo and action_type for the row found
     * by queryDBid. It only returns what was saved if storePreviousTransferStatusInfo ran first on
     * the same row; otherwise the row gets whatever the _prev columns already held.
     */
    public void reStorePreviousTransferStatusInfo(String server_unique_id, String nas_uid, String NasUserUid, String from_path, String file_name)
    {
        final SQLiteDatabase database = this.getWritableDatabase();

        long id = queryDBid(server_unique_id,nas_uid,NasUserUid,from_path,file_name);
        String referID = String.format ("from %s where _id=%s","TransferStatus", id);

        final String sql = String.format("Update %s set %s = (Select %s %s), %s = (Select %s %s), %s = (Select %s %s) where _id=%s",
                "TransferStatus",
                "task_status", "task_status_prev", referID,
                "task_todo", "task_todo_prev",referID,
                "action_type", "action_type_prev",referID,id);

        synchronized (mDatabaseLock) {
            database.execSQL(sql);
        }
    }

    /**
     * Returns a cursor over rows filtered by action type and by task_status in, or not in, a list.
     * statusContent is pasted raw inside the parentheses, so it must already be an SQL list such
     * as "1, 2". A null server_unique_id drops the server filter. The result is null if the query
     * throws, and the caller must close any cursor returned.
     */
    public Cursor getTransferStatus(String server_unique_id, int typeCode, String statusContent,String sortByCategory, boolean isContain)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String fixOrderBy = "folder_sync_type DESC, abs(log_id) ASC";
        String orderByCategory;
        // With no category, rows sort by folder_sync_type descending, then abs(log_id). Otherwise
        // the category is slotted between them. Example: "file_name ASC" gives "folder_sync_type
        // DESC, file_name ASC, abs(log_id) ASC".
        if(TextUtils.isEmpty(sortByCategory))
        {
            orderByCategory = fixOrderBy;
        }
        else
        {
            orderByCategory = String.format(Locale.ENGLISH,"%s, %s, %s","folder_sync_type DESC", sortByCategory, "abs(log_id) ASC");
        }
        try {
            String inOperator = "";
            // isContain picks the operator. true keeps rows whose task_status is listed; false
            // keeps every other row.
            if(isContain)
            {
                inOperator = "in";
            }
            else
            {
                inOperator = "Not in";
            }
            String whereClause;
            // TYPE_SYNC does not match rows on its own ordinal. It expands to both the
            // TYPE_SYNC_UPLOAD and TYPE_SYNC_DOWNLOAD ordinals, each quoted as a string literal,
            // so one call lists sync uploads and downloads together. Any other code is compared
            // with a single quoted value.
            if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC.ordinal()){
                whereClause = String.format("%s in ('%s', '%s')", "action_type",TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD.ordinal(),
                        TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD.ordinal());
            }
            else
            {
                whereClause = String.format("%s = '%s'", "action_type", typeCode);
            }

            if(server_unique_id == null)
            {
                whereClause = whereClause + String.format (" and %s %s (%s)","task_status",inOperator,statusContent);
                cursor = db.query("TransferStatus",null, whereClause,null,null,null,orderByCategory);
            }
            else
            {
                // Only the server id is bound as an argument; the action type and status list are
                // already part of the clause text.
                whereClause = whereClause + String.format (" and %s %s (%s) and %s =?","task_status",inOperator,statusContent,"server_unique_id");
                cursor = db.query("TransferStatus",null, whereClause,new String[]{server_unique_id},null,null,orderByCategory);
            }
        } catch (Exception e) {
            DebugLog.log(e);

        }
        return cursor;
    }

    /**
     * Uses the same filter as getTransferStatus, with no ordering, and counts the rows with
     * DatabaseUtils.queryNumEntries. Returns 0 when the query throws, so callers cannot tell a
     * failure from an empty match.
     */
    public long getTransferStatusCount(String server_unique_id, int typeCode, String statusContent, boolean isContain)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        long count = 0;
        try {
            String inOperator = "";
            if(isContain)
            {
                inOperator = "in";
            }
            else
            {
                inOperator = "Not in";
            }
            String whereClause;
            if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC.ordinal()){
                whereClause = String.format("%s in ('%s', '%s')", "action_type",TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD.ordinal(),
                        TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD.ordinal());
            }
            else
            {
                whereClause = String.format("%s = '%s'", "action_type", typeCode);
            }
            if(server_unique_id == null)
            {
                whereClause = whereClause + String.format (" and %s %s (%s)","task_status",inOperator,statusContent);
                count = DatabaseUtils.queryNumEntries(db,"TransferStatus",whereClause);
            }
            else
            {
                whereClause = whereClause + String.format(" and %s %s (%s) and %s =?","task_status",inOperator,statusContent,"server_unique_id");
                count = DatabaseUtils.queryNumEntries(db,"TransferStatus",whereClause,new String[]{server_unique_id});
            }
        } catch (Exception e) {
            DebugLog.log(e);

        }
        return count;
    }

    /**
     * Deletes rows that pass the action-type, status and optional server filter and whose _id is
     * also among the first topX rows of the whole table ordered by complete_time ascending. The
     * limit ranks all rows before the other conditions apply. So when some of the oldest rows fail
     * the filter, fewer than topX rows go. Returns the number deleted, or 0 if the delete throws.
     */
    public long deleteTopXItems(int topX, String server_unique_id, int typeCode,String statusContent, boolean isContain)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        long count = 0;
        String inOperator = "";
        if(isContain)
        {
            inOperator = "in";
        }
        else
        {
            inOperator = "Not in";
        }
        // topX goes into the LIMIT as text. In SQLite a negative limit places no upper bound, so
        // it lets the sub-select take every row.
        String subSQL = String.format(" and %s in (Select %s from %s order by %s ASC limit %s)",
                "_id","_id","TransferStatus",
                "complete_time",String.valueOf(topX));
        try {
            String whereClause;
            if(typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC.ordinal()){
                whereClause = String.format("%s in ('%s', '%s')", "action_type",TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD.ordinal(),
                        TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD.ordinal());

            }
            else
            {
                whereClause = String.format("%s = '%s'", "action_type", typeCode);
            }
            if(server_unique_id == null)
            {
                whereClause = whereClause + String.format (" and %s %s (%s)","task_status",inOperator,statusContent) + subSQL;

                count = db.delete("TransferStatus", whereClause,null);
            }
            else
            {
                whereClause = whereClause + String.format(" and %s %s (%s) and %s =?","task_status",inOperator,statusContent,"server_unique_id")+ subSQL;

                count = db.delete("TransferStatus", whereClause,new String[]{server_unique_id});

            }
        } catch (Exception e) {
            DebugLog.log(e);

        }
        return count;
    }

    /**
     * Counts rows with action_type equal to typec, filtered by server only when serverUniqueID is
     * non-empty; an empty string counts across all servers like null. This overload locks on the
     * instance itself, not on mDatabaseLock. Both branches count every matching row: the quoted
     * literal in one is never null, and in the other action_type equals the bound value.
     */
    public synchronized int getTransferStatusCount (String serverUniqueID, int typec)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        int count =0;
        try
        {
            if (serverUniqueID != null && !serverUniqueID.isEmpty())
            {
                String sql = String.format("Select count('%s') as %s from %s where %s =? and %s =? ",
                        "action_type","itemCount","TransferStatus","action_type"
                ,"server_unique_id");
                // Bind order follows the placeholders: type code first, then server id.
                cur = db.rawQuery(sql, new String[]{String.valueOf(typec),serverUniqueID});
            }
            else
            {
                String sql = String.format("Select count(%s) as %s from %s where %s =?","action_type","itemCount","TransferStatus","action_type");
                cur = db.rawQuery(sql, new String[]{String.valueOf(typec)});
            }
            if (cur != null && cur.moveToFirst()) {
                count = cur.getInt(cur.getColumnIndexOrThrow("itemCount"));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return count;
    }

    /**
     * Counts distinct log_id values across three sources: every row of Qsynclog, every row of
     * QsynclogPause, and the TransferStatus rows that are neither done, session error nor warning
     * and whose content_type is not 'Folder'. A log_id found in several sources counts once.
     * COUNT(DISTINCT) ignores null ids. Returns 0 on failure.
     */
    public int getTransferStatusCountSleepMode()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        int count = 0;
        try
        {
            // The three FileListDefineValue getters are joined with ", " into one NOT IN list, so
            // each must return a comma-separated list fragment.
            String sql = String.format("SELECT COUNT(DISTINCT %s) as unique_id_count\n" +
                            "FROM (\n" +
                            "    SELECT %s FROM %s\n" +
                            "    UNION\n" +
                            "    SELECT %s FROM %s\n" +
                            "    UNION\n" +
                            "    SELECT %s FROM %s where %s Not in (%s) and %s != 'Folder'\n" +
                            ") AS combined_table;",
                    "log_id",
                    "log_id", "Qsynclog",
                    "log_id", "QsynclogPause",
                    "log_id",  "TransferStatus",
                    "task_status", FileListDefineValue.getDoneStatus()+", "+ FileListDefineValue.getSessionErrorStatus()+", "+ FileListDefineValue.getWarningStatus(), "content_type");
            cur = db.rawQuery(sql, null);
            if (cur != null && cur.moveToFirst()) {
                count = cur.getInt(cur.getColumnIndexOrThrow("unique_id_count"));
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return count;
    }

    /**
     * Counts rows of the given type and server whose task_status is in
     * FileListDefineValue.getTransferringStatus(), through the filtered count above.
     */
    public long getTransferStatusIncompleteCountWithTransferring(String server_unique_id, int typeCode)
    {
        long count = 0;
        String transferringStatus = FileListDefineValue.getTransferringStatus();
        count = getTransferStatusCount(server_unique_id,typeCode,transferringStatus,true);
        return count;
    }

    /**
     * Same as above with the incomplete status list. A null server id counts across all servers.
     */
    public long getTransferStatusIncompleteCount(String server_unique_id, int typeCode)
    {
        long count = 0;
        String inCompleleStatus = FileListDefineValue.getInCompleteStatus();
        count = getTransferStatusCount(server_unique_id,typeCode,inCompleleStatus,true);
        return count;
    }
        /**
         * Upserts a batch of ContentValues. Each item first updates the row with the same five
         * identity values; only when no row was updated is it inserted. Inserts returning -1 are
         * retried after the current work is committed. The returned value is the row count from
         * the last update, not an id. It is -1 for a null or empty list and keeps its previous
         * value for skipped items. The caller's ContentValues objects are modified in place.
         */
        public int insertTransferStatus(ArrayList<ContentValues> valuesList) {
            int transferedStatus_id = -1;
            if (valuesList == null) {
                return transferedStatus_id;
            }
            int size = valuesList.size();
            final SQLiteDatabase db = this.getWritableDatabase();
            final ArrayList<ContentValues> cachedValues = new ArrayList<>();
            synchronized (mDatabaseLock) {
                boolean success = false;
                // A transaction is opened only for more than one item, and success records that
                // one is open. A single item runs in autocommit mode, so the commit and end steps
                // below are skipped for it.
                if (size > 1) {
                    success = true;
                    try {
                        db.beginTransaction();
                    } catch (Exception ex) {
                        DebugLog.log(ex);
                        return transferedStatus_id;
                    }

                }
                try {

                    for (ContentValues contentValues : valuesList) {
                        String server_unique_id = contentValues.getAsString("server_unique_id");
                        String nas_uid = contentValues.getAsString("nas_uid");
                        String NasUserUid = contentValues.getAsString("NasUserUid");
                        String file_name = contentValues.getAsString("file_name");
                        String from_path = contentValues.getAsString("from_path");

                        // modify_time and log_id are read before removal so the update below
                        // leaves those columns of an existing row untouched. They are put back
                        // only for the insert path. getAsLong unboxes, so a missing log_id throws,
                        // jumps to the outer catch, and the transaction ends uncommitted, dropping
                        // the whole batch.
                        String mdTime = contentValues.getAsString("modify_time");

                        long log_id = contentValues.getAsLong("log_id");

                        contentValues.remove("modify_time");
                        contentValues.remove("log_id");

                        // Checked after the removals above, so a skipped item stays without
                        // modify_time and log_id in the caller's list. A null from_path throws
                        // here and, like a missing log_id, drops the batch.
                        if (from_path.isEmpty()) {
                            DebugLog.log("error: fromPath is empty");
                            continue;// skip wrong data
                        }

                        transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                                contentValues, "server_unique_id=? and nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[]{server_unique_id, nas_uid, NasUserUid, file_name, from_path}, SQLiteDatabase.CONFLICT_REPLACE);
                        // A count of zero or less means no row carried these five identity values,
                        // so the item is new. A positive count means an existing row absorbed the
                        // values and no insert happens.
                        if (transferedStatus_id <= 0) {
                            contentValues.put("modify_time", mdTime); // restore the values removed before the update
                            contentValues.put("log_id", log_id);
                            long result = db.insertWithOnConflict("TransferStatus",
                                    null, contentValues, SQLiteDatabase.CONFLICT_ABORT);
                            // Failed inserts are only cached here. Neither an error nor a retry
                            // happens inside the loop.
                            if (result == -1) // insert failed, retry after the current transaction is committed
                            {
                                cachedValues.add(contentValues);
                            }
                        }
                    }
                    // When inserts failed inside a batch, the work so far is committed and ended,
                    // the thread pauses 100 ms, and a new transaction is opened for the retries.
                    // For a single item the retries run at once, without the pause.
                    if (cachedValues.size() > 0) {
                        if (success) {
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            Thread.sleep(100);
                            db.beginTransaction();
                        }
                        for (ContentValues contentValues : cachedValues) {
                            // Retries use CONFLICT_NONE, and their results are not checked. A
                            // retry that fails again leaves no trace apart from any exception
                            // logged by the outer catch.
                            db.insertWithOnConflict("TransferStatus",
                                    null, contentValues, SQLiteDatabase.CONFLICT_NONE);
                        }
                    }

                    if (success) {
                        db.setTransactionSuccessful();
                    }
                } catch (Exception ex) {
                    DebugLog.log(ex);
                } finally {
                    // Ends whichever transaction is open. If setTransactionSuccessful was not
                    // reached, SQLite rolls back everything since the last beginTransaction.
                    if (success) {
                        db.endTransaction();
                    }
                }
            }
            return transferedStatus_id;
        }

        /**
         * Updates rows matched by nas_uid, NasUserUid, file_name and from_path; server_unique_id
         * is not part of the match. When needUpdateTime is true, complete_time is added to the
         * caller's values as the current UTC time from QCL_HelperUtil. Returns the number of rows
         * updated, or 0 on any exception.
         */
        public int update(ContentValues values, String nas_uid, String NasUserUid, String from_path, String file_name, boolean needUpdateTime) {
            int transferedStatus_id = 0;
            if(needUpdateTime)
            {
                String currentTime = QCL_HelperUtil.getUTCDateTimeNow();
                values.put("complete_time",currentTime);
            }
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                            values, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[]{nas_uid, NasUserUid, file_name, from_path}, SQLiteDatabase.CONFLICT_REPLACE);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return transferedStatus_id;
        }

        /**
         * whereClause is used as given, with no bound arguments, so its values must already be
         * written into it. A null clause updates every row of the table. Only SQLException is
         * caught; other runtime exceptions reach the caller.
         */
        public int updateTransferStatus(ContentValues values, String whereClause) {
            int transferedStatus_id = 0;

            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                            values, whereClause, null, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (SQLException e) {
                    DebugLog.log(e.getMessage());
                }
            }
            return transferedStatus_id;
        }

        /**
         * Locale.ROOT with %d keeps the id in plain ASCII digits whatever the device locale.
         * Returns the number of rows changed.
         */
        public int updateTransferStatusById(ContentValues values, int dbid) {
            int transferedStatus_id = 0;
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    String whereClause = String.format(Locale.ROOT, "%s = %d", "_id", dbid);
                    transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                            values, whereClause, null, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (SQLException e) {
                    DebugLog.log(e.getMessage());
                }
            }
            return transferedStatus_id;
        }

        /**
         * Builds a parenthesised id list and adds it to the caller's optional clause. Example: ids
         * [4, 7] with clause "task_status=2" give "task_status=2 and  _id in (4,7)". With an empty
         * clause only " _id in (4,7)" remains. A null or empty list returns 0 without touching the
         * database.
         */
        public int updateTransferStatusByIdList(ContentValues values, String whereClause, ArrayList<Integer> dbIdList) {
            String IdValueWhereSql = "";
            if (dbIdList != null && dbIdList.size() > 0) {
                int allSize = dbIdList.size();
                for (int i = 0; i < allSize; i++) {
                    if (i == 0) {
                        IdValueWhereSql += "(";
                    }
                    if (i == (allSize - 1)) {
                        IdValueWhereSql += String.valueOf(dbIdList.get(i)) + ")";
                    } else {
                        IdValueWhereSql += String.valueOf(dbIdList.get(i)) + ",";
                    }
                }
            } else {
                return 0; // treat as empty list, do nothing
            }
            if(IdValueWhereSql.isEmpty())
            {
                return 0; // treat as empty list, do nothing
            }

            int transferedStatus_id = 0;
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    String realWhereClause;
                    if (dbIdList != null) {
                        realWhereClause = String.format("%s %s in %s", (whereClause == null || whereClause.isEmpty()) ? "" : whereClause + " and ", "_id", IdValueWhereSql);
                    } else {
                        realWhereClause = String.format("%s", (whereClause == null || whereClause.isEmpty()) ? "" : whereClause);
                    }
                    transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                            values, realWhereClause, null, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (SQLException e) {
                    DebugLog.log(e.getMessage());
                }
            }
            return transferedStatus_id;
        }

        /**
         * Ignores prev_status and forwards status with secondary status 0 and no incomplete or
         * error filters.
         */
        @Deprecated
        public long updateTaskStatus(String server_unique_id, ArrayList<String> remoteDirPathList, int prev_status, int status, OfflineFileInfoDatabaseManager.SyncType syncType) {
            return updateTaskStatus(server_unique_id, remoteDirPathList, status, 0, syncType, null, null);
        }

        /**
         * Sets task_status and task_status_secondary for one server's rows, first saving the old
         * task_status into task_status_prev_paused. resumeData reads that saved value back. In one
         * SQLite UPDATE every right-hand side sees the row as it was before the statement, so the
         * saved value is the old status and never the new one. The return is whatever the
         * inherited getExecSQLResult reports for db afterwards; it is 0 if a non-Exception
         * throwable occurs.
         */
        public long updateTaskStatus(String server_unique_id, ArrayList<String> remoteDirPathList, int status, int secondaryStatus, OfflineFileInfoDatabaseManager.SyncType syncType, String incompleteSqlCmd, String errorSqlCmd) {
            long result = 0;
            String whereSQL = SyncUtils.createSqlLikeStr(remoteDirPathList, "from_path");
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    String dirListCommand = "";
                    String inCompleteCommand = "";
                    String errorCommand = "";
                    // A null or empty directory list adds no path filter, so every row of the
                    // server is updated. The two status lists, when given, are pasted raw inside
                    // "in (...)" and "not in (...)". Rows must be in incompleteSqlCmd and outside
                    // errorSqlCmd.
                    if (remoteDirPathList != null && remoteDirPathList.size() > 0) {
                        dirListCommand = String.format("AND (%s)", whereSQL);
                    }
                    if (!TextUtils.isEmpty(incompleteSqlCmd)) {
                        inCompleteCommand = String.format(" AND %s in (%s)", "task_status", incompleteSqlCmd);
                    }
                    if (!TextUtils.isEmpty(errorSqlCmd)) {
                        errorCommand = String.format(" AND %s not in (%s)", "task_status", errorSqlCmd);
                    }
                    // the current status is kept in task_status_prev_paused before it is overwritten
                    if (syncType == null) {
                        // Example: status 3, secondary 0, no filters gives "Update TransferStatus
                        // set task_status_prev_paused=task_status, task_status='3',
                        // task_status_secondary='0' where server_unique_id=?" followed by trailing
                        // spaces.
                        String sqlCmd = String.format("Update %s set %s=%s, %s='%s', %s='%s' where %s=? %s %s %s",
                                "TransferStatus", "task_status_prev_paused", "task_status", "task_status", status, "task_status_secondary", secondaryStatus, "server_unique_id", dirListCommand, inCompleteCommand, errorCommand);
                        db.execSQL(sqlCmd, new Object[]{server_unique_id});
                        result = getExecSQLResult(db);
                    } else {
                        String sqlCmd = String.format("Update %s set %s=%s, %s='%s', %s='%s' where %s=? and %s='%s' %s %s %s",
                                "TransferStatus", "task_status_prev_paused", "task_status", "task_status", status, "task_status_secondary", secondaryStatus, "server_unique_id", "folder_sync_type", String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal()), dirListCommand, inCompleteCommand, errorCommand);
                        db.execSQL(sqlCmd, new Object[]{server_unique_id});
                        result = getExecSQLResult(db);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    return 0;
                }
            }
            return result;
        }

        /**
         * Deletes the row with this _id and returns how many rows went: 0 or 1, or 0 on
         * SQLException.
         */
        public int removeTransferStatusItem(int dbid) {
            int transferedStatus_id = 0;
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    transferedStatus_id = db.delete("TransferStatus",
                            String.format("%s=?", "_id"), new String[]{String.valueOf(dbid)});
                } catch (SQLException e) {
                    DebugLog.log(e.getMessage());
                }
            }

            return transferedStatus_id;
        }

        /**
         * Deletes every row whose _id is in the list in one statement, built like the list in
         * updateTransferStatusByIdList. execSQL reports no row count, so this method always
         * returns 0 whatever was deleted. A null or empty list returns at once.
         */
        public int removeTransferStatusItem(ArrayList<Integer> IdList) {
            int transferedStatus_id = 0;
            final SQLiteDatabase db = this.getWritableDatabase();
            String IdValueWhereSql = "";
            if (IdList != null && IdList.size() > 0) {
                int allSize = IdList.size();
                for (int i = 0; i < allSize; i++) {
                    if (i == 0) {
                        IdValueWhereSql += "(";
                    }
                    if (i == (allSize - 1)) {
                        IdValueWhereSql += String.valueOf(IdList.get(i)) + ")";
                    } else {
                        IdValueWhereSql += String.valueOf(IdList.get(i)) + ",";
                    }
                }
            } else {
                return 0; // treat as empty list, do nothing
            }
            try {
                String sqlCmd = String.format("Delete from %s where %s in %s", "TransferStatus", "_id", IdValueWhereSql);
                synchronized (mDatabaseLock) {
                    db.execSQL(sqlCmd);
                }

            } catch (SQLException e) {
                DebugLog.log(e.getMessage());
            }

            return transferedStatus_id;
        }

        /**
         * Deletes rows matching the four identity values, ignoring server_unique_id. Returns the
         * count deleted, or 0 on any exception.
         */
        public int delete(String nas_uid, String NasUserUid, String fromPath, String file_name) {
            int transferedStatus_id = 0;

            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    transferedStatus_id = db.delete("TransferStatus", "nas_uid=? and NasUserUid=? and from_path=? and file_name=?",
                            new String[]{nas_uid, NasUserUid, fromPath, file_name});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return transferedStatus_id;
        }

        /**
         * Same match as above, plus task_status, which is bound as its decimal string.
         */
        public int delete(String nas_uid, String NasUserUid, String fromPath, String file_name, int taskStatus) {
            int transferedStatus_id = 0;

            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    transferedStatus_id = db.delete("TransferStatus", "nas_uid=? and NasUserUid=? and from_path=? and file_name=? and task_status=?",
                            new String[]{nas_uid, NasUserUid, fromPath, file_name, String.valueOf(taskStatus)});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return transferedStatus_id;
        }

        /**
         * If both ids are null the lock is never taken. With both non-empty, rows must match both.
         * With one empty, rows match the other alone. With both empty, nothing is deleted.
         */
        public void delete(String nas_uid, String NasUserUid) {
            if ((nas_uid != null) || (NasUserUid != null)) {
                final SQLiteDatabase db = this.getWritableDatabase();
                synchronized (mDatabaseLock) {
                    try {
                        if (!TextUtils.isEmpty(nas_uid) && !TextUtils.isEmpty(NasUserUid))
                            db.delete("TransferStatus", "nas_uid=? and NasUserUid=?",
                                    new String[]{nas_uid, NasUserUid});
                        else if (!TextUtils.isEmpty(nas_uid) && TextUtils.isEmpty(NasUserUid))
                            db.delete("TransferStatus", "nas_uid=?",
                                    new String[]{nas_uid});
                        else if (TextUtils.isEmpty(nas_uid) && !TextUtils.isEmpty(NasUserUid))
                            db.delete("TransferStatus", "NasUserUid=?",
                                    new String[]{NasUserUid});
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        /**
         * Hands the delete to the inherited helper, with a fresh QsyncTransferDatabase, while
         * holding the shared lock.
         */
        public boolean deleteByServerUniqueId(String server_unique_id) {
            synchronized (mDatabaseLock) {
                return baseDeleteByServerUniqueId(new QsyncTransferDatabase(), server_unique_id);
            }
        }

        public boolean deleteByDbId(long dbId) {
            synchronized (mDatabaseLock) {
                return baseDeleteByDbId(new QsyncTransferDatabase(), dbId);
            }
        }
        /**
         * Returns false only when the delete throws. A log_id that matches no row still returns
         * true.
         */
        public boolean deleteByLogId(long logId) {
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    db.delete("TransferStatus", "log_id =?", new String[]{String.valueOf(logId)});
                } catch (Exception e) {
                    DebugLog.log(e);
                    return false;
                }
            }
            return true;
        }

        /**
         * No try block, so an SQLException reaches the caller. Returns the number of rows whose
         * from_path and new_remotePath both match.
         */
        public int deleteRenameTaskByPath(String fromPath, String toPath) {
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                return db.delete("TransferStatus", String.format("%s =? and %s=?", "from_path", "new_remotePath"), new String[]{fromPath, toPath});
            }
        }

        /**
         * Removes every row whose folder_sync_type is the FOLDER_SYNC ordinal, across all servers.
         */
        public void deleteAllFolderSync() {
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    db.delete("TransferStatus", "folder_sync_type=?",
                            new String[]{String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * The clause from SyncUtils.createSqlLikeStr is wrapped in parentheses, so all its terms
         * stay grouped under the server and sync-type tests.
         */
        public void deleteFolderSync(String server_unique_id, ArrayList<String> remoteDirPathList) {
            String whereSQL = SyncUtils.createSqlLikeStr(remoteDirPathList, "from_path");
            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    db.delete("TransferStatus", String.format("%s=? and %s=? and (%s)", "server_unique_id", "folder_sync_type", whereSQL), new String[]{server_unique_id, String.valueOf(OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * For a folder, to_path is matched as a prefix with LIKE and file_name is ignored.
         * Example: toPath "/a/b" also removes "/a/b/c" and "/a/bc". Any % or _ in the path acts as
         * a wildcard, and SQLite LIKE ignores ASCII case by default. For a file both to_path and
         * file_name must match exactly.
         */
        public int deleteByLocalPath(boolean isFolder, String nas_uid, String NasUserUid, String toPath, String file_name) {
            int transferedStatus_id = 0;

            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    if (isFolder) {
                        transferedStatus_id = db.delete("TransferStatus", "nas_uid=? and NasUserUid=? and to_path like ?",
                                new String[]{nas_uid, NasUserUid, toPath + "%"});
                    } else {
                        transferedStatus_id = db.delete("TransferStatus", "nas_uid=? and NasUserUid=? and to_path=? and file_name=?",
                                new String[]{nas_uid, NasUserUid, toPath, file_name});
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return transferedStatus_id;
        }

        /**
         * Same as deleteByLocalPath, except the folder prefix and the exact match use from_path.
         */
        public int deleteByRemotePath(boolean isFolder, String nas_uid, String NasUserUid, String fromPath, String file_name) {
            int transferedStatus_id = 0;

            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    if (isFolder) {
                        transferedStatus_id = db.delete("TransferStatus", "nas_uid=? and NasUserUid=? and from_path like ?",
                                new String[]{nas_uid, NasUserUid, fromPath + "%"});
                    } else {
                        transferedStatus_id = db.delete("TransferStatus", "nas_uid=? and NasUserUid=? and from_path=? and file_name=?",
                                new String[]{nas_uid, NasUserUid, fromPath, file_name});
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return transferedStatus_id;
        }

        /**
         * Matches on server_unique_id instead of nas_uid and NasUserUid. The folder case is a
         * from_path prefix; the file case is exact from_path and file_name.
         */
        public int deleteByRemotePath(boolean isFolder, String server_unique_id, String fromPath, String file_name) {
            int transferedStatus_id = 0;

            final SQLiteDatabase db = this.getWritableDatabase();
            synchronized (mDatabaseLock) {
                try {
                    if (isFolder) {
                        transferedStatus_id = db.delete("TransferStatus", "server_unique_id=? and from_path like ?",
                                new String[]{server_unique_id, fromPath + "%"});
                    } else {
                        transferedStatus_id = db.delete("TransferStatus", "server_unique_id=? and from_path=? and file_name=?",
                                new String[]{server_unique_id, fromPath, file_name});
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return transferedStatus_id;
        }

        /**
         * Selects one server's rows whose to_path contains oldToPath anywhere. It rewrites every
         * occurrence of it in both from_path and to_path with String.replace and updates each row
         * unless its task_todo is DELETE_AT_LOCAL. Example: "/x" to "/y" turns to_path "/x/sub"
         * into "/y/sub". The bare block holds no lock. The return is the count from the last row's
         * update only, or 0 on exception.
         */
        @Deprecated
        public int renameDirectory(String server_unique_id, String oldToPath, String newToPath) {
            int transferedStatus_id = 0;
            final SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null;
            {
                try {
                    cursor = db.query("TransferStatus", null, "server_unique_id=? and to_path like ?",
                            new String[]{server_unique_id, "%" + oldToPath + "%"}, null, null, "file_name ASC");

                    if (cursor != null && cursor.moveToFirst()) {
                        int deleteRowIndex = cursor.getColumnIndexOrThrow("_id");
                        int fromColumnIndex = cursor.getColumnIndexOrThrow("from_path");
                        int toColumnIndex = cursor.getColumnIndexOrThrow("to_path");
                        do {
                            int id = cursor.getInt(deleteRowIndex);
                            String fromPath = cursor.getString(fromColumnIndex);
                            String toPath = cursor.getString(toColumnIndex);
                            String newFromPath = fromPath.replace(oldToPath, newToPath);
                            String newToPath1 = toPath.replace(oldToPath, newToPath);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("from_path", newFromPath);
                            contentValues.put("to_path", newToPath1);
                            transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                                    contentValues, "server_unique_id=? and _id=? and task_todo!=?", new String[]{server_unique_id, String.valueOf(id), "DELETE_AT_LOCAL"}, SQLiteDatabase.CONFLICT_REPLACE);
                        } while (cursor.moveToNext());

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return transferedStatus_id;
        }

        /**
         * Renames file_name for rows found by server, to_path and old name. Unlike the newer
         * overload it holds no lock, leaves the paths unchanged and does not skip DELETE_AT_LOCAL
         * rows.
         */
        @Deprecated
        public int renameFile(String server_unique_id, String directory, String oldName, String newName) {
            int transferedStatus_id = 0;

            final SQLiteDatabase db = this.getWritableDatabase();
            {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("file_name", newName);
                    transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                            contentValues, "server_unique_id=? and to_path=? and file_name=?", new String[]{server_unique_id, directory, oldName}, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return transferedStatus_id;
        }

    /**
     * Moves and renames in one update: rows found by server, old to_path and old name get the new
     * file_name, from_path and to_path. Rows whose task_todo is DELETE_AT_LOCAL are left alone.
     * Returns the number of rows updated.
     */
    public int renameFile(String server_unique_id, String newFromFolderPath, String oldToFolderPath, String newToFolderPath, String oldName, String newName) {
        int transferedStatus_id = 0;

        final SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("file_name", newName);
                contentValues.put("from_path", newFromFolderPath);
                contentValues.put("to_path", newToFolderPath);
                transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                        contentValues, "server_unique_id=? and to_path=? and file_name=? and task_todo!=?", new String[]{server_unique_id, oldToFolderPath, oldName, "DELETE_AT_LOCAL"}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return transferedStatus_id;
    }

    /**
     * Removes duplicate rows for one identity. It keeps the single row with the greatest non-empty
     * modify_time and deletes the rest. modify_time is compared as stored, so text values sort as
     * strings. If no row has a non-empty modify_time, the sub-select yields NULL, "_id != NULL" is
     * never true, and nothing is deleted. Errors are swallowed.
     */
    public void reOrgnizeTable(String fromPath, String fileName, String server_unique_id, String nasUid, String nasUserId) {
        String referIDString = "from_path = ? and file_name = ? and server_unique_id = ? and nas_uid = ? and NasUserUid = ? ";
        String sql = String.format("Delete from %s where %s and _id != (select _id from %s where %s and %s != '' order by %s DESC limit 1)", "TransferStatus", referIDString, "TransferStatus", referIDString, "modify_time", "modify_time");
        // the identity values are bound twice: once for the outer delete, once for the sub-select
        Object[] bindArgs = new Object[]{fromPath, fileName, server_unique_id, nasUid, nasUserId,
                fromPath, fileName, server_unique_id, nasUid, nasUserId};
        final SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                db.execSQL(sql, bindArgs);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores upload_id on rows matching server, from_path, to_path and file_name, and returns how
     * many rows changed.
     */
    public int updateUploadId(String uploadId, String server_unique_id, String fromPath, String toPath, String fileName) {
        int transferedStatus_id = 0;

        final SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("upload_id", uploadId);
                String whereSQL = String.format("%s=? and %s=? and %s=? and %s=?", "server_unique_id", "from_path", "to_path", "file_name");
                transferedStatus_id = db.updateWithOnConflict("TransferStatus",
                        contentValues, whereSQL, new String[]{server_unique_id, fromPath, toPath, fileName}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return transferedStatus_id;
    }

    /**
     * Returns upload_id from the first row matching the same four values, or null when none
     * matches, the column is null, or the query throws.
     */
    public String getUploadId(String server_unique_id, String fromPath, String toPath, String fileName) {
        final SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        String uploadId = null;
        try {
            String sql = String.format("Select %s from %s where %s=? and %s=? and %s=? and %s=?",
                    "upload_id", "TransferStatus", "server_unique_id", "from_path", "to_path", "file_name");
            cur = db.rawQuery(sql, new String[]{server_unique_id, fromPath, toPath, fileName});
            if (cur != null && cur.moveToFirst()) {
                uploadId = cur.getString(cur.getColumnIndexOrThrow("upload_id"));
            }

        } catch (Exception ex) {
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }


        return uploadId;
    }

    /**
     * Returns each distinct task_status of a server's rows whose from_path matches a regular
     * expression. SQLite has REGEXP only when a regexp function is registered on the connection;
     * if the query fails, the empty catch leaves the list empty.
     */
    public List<Integer> getDistinctTaskStatus(String server_unique_id, boolean isQsyncFolder, String sharePath) {
        List<Integer> statusArrayList = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String query = String.format("Select distinct %s from %s where %s=? and %s REGEXP ?", "task_status", "TransferStatus",
                "server_unique_id", "from_path"
        );
        // In the Qsync pattern, each alternative ends with [\S\s]*, which matches any run of
        // characters, including whitespace and line breaks. Otherwise the share path, in the form
        // from SyncUtils.getFormattedRegexpOnDB, is followed by that same any-run, so everything
        // below it matches.
        String pathPattern = isQsyncFolder ? "^/home/.Qsync/[\\S\\s]*|qtf://[\\S\\s]*" : SyncUtils.getFormattedRegexpOnDB(sharePath) + "[\\S\\s]*";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{server_unique_id, pathPattern});
            if (cursor != null && cursor.moveToFirst()) {

                int index = cursor.getColumnIndexOrThrow("task_status");
                do {
                    int status = cursor.getInt(index);
                    statusArrayList.add(status);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return statusArrayList;
    }

    /**
     * Same as getDistinctTaskStatus but tests to_path against the formatted share path, with no
     * Qsync case. Failures also yield an empty list.
     */
    public List<Integer> getDistinctTaskStatusOffline(String server_unique_id, String sharePath) {
        List<Integer> statusArrayList = new ArrayList<>();
        String sharePathPattern = SyncUtils.getFormattedRegexpOnDB(sharePath);
        SQLiteDatabase database = this.getReadableDatabase();
        String query = String.format("Select distinct %s from %s where %s=? and %s REGEXP ?", "task_status", "TransferStatus",
                "server_unique_id", "to_path"
        );
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{server_unique_id, sharePathPattern + "[\\S\\s]*"});
            if (cursor != null && cursor.moveToFirst()) {

                int index = cursor.getColumnIndexOrThrow("task_status");
                do {
                    int status = cursor.getInt(index);
                    statusArrayList.add(status);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return statusArrayList;
    }

    /**
     * Pairs with updateTaskStatus: the status it saved in task_status_prev_paused is written back
     * for rows under the given directories. Unlike updateTaskStatus, a null or empty list does
     * nothing here instead of covering the whole server.
     */
    public void resumeData(List<String> remoteDirlist, String server_unique_id) {
        if (remoteDirlist == null || remoteDirlist.size() == 0) {
            return;
        }
        String sql = SyncUtils.createSqlLikeStr(remoteDirlist, "from_path");
        final SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                // restore the status saved in task_status_prev_paused for items in status 113
                String sqlCmd = String.format(
                        "Update %s SET %s = %s where %s=? AND %s='%s' AND (%s)",
                        "TransferStatus", "task_status", "task_status_prev_paused",
                        "server_unique_id", "task_status", 113,
                        sql);
                db.execSQL(sqlCmd, new Object[]{server_unique_id});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Counts the server's rows whose is_on_conflict is non-zero. There is no try block, so query
     * errors reach the caller.
     */
    public long getConflictItemCount(String server_unique_id)
    {
        long count;

        final SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = String.format("%s = ? and %s != 0",
                "server_unique_id", "is_on_conflict");
        count = DatabaseUtils.queryNumEntries(db, "TransferStatus", whereClause, new String[]{server_unique_id});
        return count;
    }

    /**
     * Lists the server's conflicting rows, oldest insert_time first. Returns null if the query
     * throws, and the caller must close the cursor.
     */
    public Cursor getConflictList(String server_unique_id)
    {
        final SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String whereClause = String.format("%s=? and %s!=0",
                    "server_unique_id", "is_on_conflict");
            cursor = db.query("TransferStatus",null, whereClause,new String[]{server_unique_id},null,null,
                    "insert_time ASC");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return cursor;
    }
    /**
     * complete_time is set to the current UTC date-time, as update writes it.
     */
    public void updateConflictItem(int id)
    {
        // Setting is_on_conflict to 1 makes the row show up in getConflictItemCount and
        // getConflictList.
        final SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_on_conflict", 1);
                contentValues.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
                db.update("TransferStatus", contentValues, "_id=?", new String[]{String.valueOf(id)});
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Sets is_on_conflict back to 0, which drops the row from the conflict count and list. The int
     * id is written into the SQL text directly.
     */
    public void removeConflictItem(int id)
    {
        final SQLiteDatabase db = this.getWritableDatabase();
        synchronized (mDatabaseLock) {
            try {
                String sqlCmd = String.format("Update %s set %s = %s where %s = %s",
                        "TransferStatus", "is_on_conflict", 0,
                        "_id", id);
                db.execSQL(sqlCmd);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }
}
