/*
 * Shared SQLite helpers for table-specific subclasses. They cover lookups of rows by server, NAS,
 * NAS user, folder and file name; deletes by server unique id or row id; in-place text replacement
 * within fields; conversion of stored date-time text into timestamps; and rewriting a key column.
 * Subclasses supply the readable and writable handles, and each table describes its columns
 * through a QCL_QsyncBaseDatabaseColumn implementation that the table-generic helpers receive.
 * Query helpers hand back open cursors for the caller to close, while the write helpers log
 * exceptions and report them as false or 0 instead of throwing.
 */
package com.zendavel.qfile.qsyncpro.database.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbsQsyncDatabase {

    /**
     * Fixed column names looked up by transferDataTimeToTimestamp, independent of the per-table
     * column descriptor.
     */
    public static final String COLUMNNAME_COMPLETE_TIME = "complete_time";

    public static final String COLUMNNAME_ID = "_id";

    public static final String COLUMNNAME_INSERT_TIME = "insert_time";

    public static final String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";

    public static final String COLUMNNAME_MODIFY_TIME = "modify_time";

    /**
     * Package-private, so only subclasses in this package can supply the handles; each helper
     * below fetches its handle through these on every call.
     */
    abstract SQLiteDatabase getReadableDatabase();

    abstract SQLiteDatabase getWritableDatabase();

    /**
     * execSQL returns no count, so this reads SQLite's changes(), the number of rows changed by
     * the most recent INSERT, UPDATE or DELETE on this connection; call it on the same handle
     * right after the statement, or it reports an earlier one.
     */
    protected final long getExecSQLResult(SQLiteDatabase db) {
        long result = DatabaseUtils.longForQuery(db, "SELECT changes()", null);
        return result;
    }

    /**
     * Returns every row ordered by file name ascending; the cursor stays open and belongs to the
     * caller.
     */
    protected Cursor basequeryAll(QCL_QsyncBaseDatabaseColumn transferDatabaseColumn) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(transferDatabaseColumn.getTableName(), null, null, null, null, null, transferDatabaseColumn.getCOLUMNNAME_FILE_NAME() + " " + "ASC");
        return c;
    }

    /**
     * The unfiltered branch runs only when both nasUID and nasUserID are null; if just one is
     * null, the filtered branch binds that null. Bind order differs from parameter order: for
     * (uid1, user1, /Docs, a.txt) the query matches nasuid uid1, user user1, file name a.txt and
     * from path /Docs. Any exception is logged and null is returned instead of a cursor.
     */
    protected Cursor basequery(QCL_QsyncBaseDatabaseColumn transferDatabaseColumn, String nasUID, String nasUserID, String folderName, String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            if ((nasUID == null) && (nasUserID == null)) {
                return db.query(transferDatabaseColumn.getTableName(), null, null,
                        null, null, null, transferDatabaseColumn.getCOLUMNNAME_FILE_NAME() + " " + "ASC");
            } else {
                String whereClause = String.format("%s=? and %s=? and %s=? and %s=?",
                        transferDatabaseColumn.getCOLUMNNAME_NASUID(),
                        transferDatabaseColumn.getCOLUMNNAME_NAS_USER_ID(),
                        transferDatabaseColumn.getCOLUMNNAME_FILE_NAME(),
                        transferDatabaseColumn.getCOLUMNNAME_FROM_PATH());
                String[] whereParameters = new String[]{nasUID, nasUserID, fileName, folderName};
                return db.query(transferDatabaseColumn.getTableName(), null, whereClause,
                        whereParameters, null, null, transferDatabaseColumn.getCOLUMNNAME_FILE_NAME() + " " + "ASC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Same as the four-filter overload with the server unique id as the first condition; a null
     * serverUniqueID alone does not switch to the unfiltered branch, since that choice still looks
     * only at nasUID and nasUserID.
     */
    protected Cursor basequery(QCL_QsyncBaseDatabaseColumn transferDatabaseColumn, String serverUniqueID, String nasUID, String nasUserID, String folderName, String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            if ((nasUID == null) && (nasUserID == null)) {
                return db.query(transferDatabaseColumn.getTableName(), null, null,
                        null, null, null, transferDatabaseColumn.getCOLUMNNAME_FILE_NAME() + " " + "ASC");
            } else {
                String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=?",
                        transferDatabaseColumn.getCOLUMNNAME_SERVER_UNIQUEID(),
                        transferDatabaseColumn.getCOLUMNNAME_NASUID(),
                        transferDatabaseColumn.getCOLUMNNAME_NAS_USER_ID(),
                        transferDatabaseColumn.getCOLUMNNAME_FILE_NAME(),
                        transferDatabaseColumn.getCOLUMNNAME_FROM_PATH());
                String[] whereParameters = new String[]{serverUniqueID, nasUID, nasUserID, fileName, folderName};
                return db.query(transferDatabaseColumn.getTableName(), null, whereClause,
                        whereParameters, null, null, transferDatabaseColumn.getCOLUMNNAME_FILE_NAME() + " " + "ASC");
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Answers whether at least one row matches by counting the query's rows, closing the cursor in
     * finally. With nasUID and nasUserID both null it is true whenever the table has any row. A
     * negative folderSyncType drops that condition; otherwise the number is written into the SQL
     * as a literal, so 2 yields "<type column>=2" after the five bound conditions. Exceptions are
     * logged and read as false.
     */
    protected boolean basequeryFileExist(QCL_QsyncBaseDatabaseColumn table, String serverUniqueID, String nasUID, String nasUserID, String folderName, String fileName, int folderSyncType) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            if ((nasUID == null) && (nasUserID == null)) {
                c = db.query(table.getTableName(), null, null,
                        null, null, null, table.getCOLUMNNAME_FILE_NAME() + " " + "ASC");
            } else {
                String whereClause = "";
                if (folderSyncType < 0) {
                    whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=?",
                            table.getCOLUMNNAME_SERVER_UNIQUEID(),
                            table.getCOLUMNNAME_NASUID(),
                            table.getCOLUMNNAME_NAS_USER_ID(),
                            table.getCOLUMNNAME_FILE_NAME(),
                            table.getCOLUMNNAME_FROM_PATH());

                } else {
                    whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=? and %s=%s",
                            table.getCOLUMNNAME_SERVER_UNIQUEID(),
                            table.getCOLUMNNAME_NASUID(),
                            table.getCOLUMNNAME_NAS_USER_ID(),
                            table.getCOLUMNNAME_FILE_NAME(),
                            table.getCOLUMNNAME_FROM_PATH(),
                            table.getCOLUMNNAME_FOLDER_SYNC_TYPE(),
                            folderSyncType);

                }
                String[] whereParameters = new String[]{serverUniqueID, nasUID, nasUserID, fileName, folderName};
                c = db.query(table.getTableName(), null, whereClause,
                        whereParameters, null, null, table.getCOLUMNNAME_FILE_NAME() + " " + "ASC");
            }
            // A null cursor leaves the count at 0, so the method answers false.
            int length = 0;
            if (c != null) {
                length = c.getCount();
            }
            if (length > 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (c != null)
                c.close();
        }
        return false;
    }

    /**
     * Per-table description of column names; the helpers splice these strings unquoted into SQL,
     * so each must be a valid identifier in the table returned by getTableName.
     */
    abstract static public class QCL_QsyncBaseDatabaseColumn {
        abstract protected String getCOLUMNNAME_DBID();

        abstract protected String getTableName();

        abstract protected String getCOLUMNNAME_NASUID();

        abstract protected String getCOLUMNNAME_NAS_USER_ID();

        abstract protected String getCOLUMNNAME_FROM_PATH();

        abstract protected String getCOLUMNNAME_SERVER_UNIQUEID();

        abstract protected String getCOLUMNNAME_FILE_NAME();

        abstract protected String getCOLUMNNAME_FOLDER_SYNC_TYPE();
    }

    /**
     * Deletes every row with the given server unique id. A null id returns false without opening
     * the database; otherwise true means only that no exception occurred, since the deleted-row
     * count is ignored and zero matches still give true.
     */
    protected final boolean baseDeleteByServerUniqueId(QCL_QsyncBaseDatabaseColumn transferDatabaseColumn, String serverUniqueId) {
        if (serverUniqueId == null) {
            return false;
        }

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(transferDatabaseColumn.getTableName(), transferDatabaseColumn.getCOLUMNNAME_SERVER_UNIQUEID() + "=?",
                    new String[]{serverUniqueId});
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return true;
    }

    /**
     * Ids of 0 or below, such as -1, are rejected before touching the database; any other id
     * returns true even when no row has it, because delete's count is discarded.
     */
    protected final boolean baseDeleteByDbId(QCL_QsyncBaseDatabaseColumn transferDatabaseColumn, long dbId) {
        if (dbId <= 0) {
            return false;
        }

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(transferDatabaseColumn.getTableName(), transferDatabaseColumn.getCOLUMNNAME_DBID() + "=?",
                    new String[]{String.valueOf(dbId)});
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return true;
    }

    /**
     * Builds one UPDATE that applies SQL REPLACE to each mapped field for rows with the given
     * server unique id. For {path -> ("/old", "/new")} the statement is "UPDATE t SET  path =
     * REPLACE(path, ?, ?) WHERE <server unique id column> = ?" with arguments /old, /new and the
     * id. SET order and argument order both follow the map's iteration, so each pair stays matched
     * to its field.
     */
    protected final boolean baseReplaceTextInDatabaseField(QCL_QsyncBaseDatabaseColumn transferDatabaseColumn, String serverUniqueId, LinkedHashMap<String, Pair<String, String>> fieldNameMapReplaceStringKey) {
        // An empty map returns false here, which also guarantees a trailing comma exists for the
        // removal below.
        if ((fieldNameMapReplaceStringKey != null) && (fieldNameMapReplaceStringKey.size() == 0)) {
            return false;
        }

        SQLiteDatabase db = getWritableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            ArrayList<Object> bindArgs = new ArrayList<>();
            sb.append("UPDATE " + transferDatabaseColumn.getTableName() + " SET ");
            for (String fieldName : fieldNameMapReplaceStringKey.keySet()) {
                Pair<String, String> replaceString = fieldNameMapReplaceStringKey.get(fieldName);
                sb.append(" " + fieldName + " = REPLACE(" + fieldName + ", ?, ?),");
                bindArgs.add(replaceString.first);
                bindArgs.add(replaceString.second);
            }
            sb.deleteCharAt(sb.length() - 1);//delete last character (comma)
            sb.append(" WHERE " + transferDatabaseColumn.getCOLUMNNAME_SERVER_UNIQUEID() + " = ?");
            bindArgs.add(serverUniqueId);
            db.execSQL(sb.toString(), bindArgs.toArray());
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return true;
    }

    // Converts a date-time string to a timestamp string; values without a time part are returned unchanged
    private String checkAndParseDateTime(String datePattern, SimpleDateFormat dateFormat, String cursorValue) {
        // Null or empty values become empty text, which the update phase writes back.
        if ((cursorValue == null) || cursorValue.isEmpty()) {
            return "";
        }

        try {
            Pattern p = Pattern.compile(datePattern);
            Matcher m = p.matcher(cursorValue);
            // The pattern needs digits, a colon, digits and one more character. A value ending in
            // hours:minutes:seconds matches on its hours:minutes: part and is converted, while a
            // date-only value without a colon, or a bare hours:minutes at the very end, is
            // returned unchanged.
            if (m.find()) {
                cursorValue = String.valueOf(QCL_HelperUtil.transferDataTimeToTimestamp(dateFormat, cursorValue));
            }
        } catch (Exception e) {
            // If conversion throws, the trace is printed and the original text is kept.
            e.printStackTrace();
        }

        return cursorValue;
    }

    /**
     * Rewrites the four time columns of every row in tableName from date-time text into timestamp
     * text, in two phases: read all rows into memory and close the cursor, then update each row by
     * _id on the writable handle. No transaction wraps the updates, so a failure part-way returns
     * false with earlier rows already converted.
     */
    public boolean transferDataTimeToTimestamp(String tableName) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<HashMap<String, String>> idMapDataTimeList = new ArrayList();
        Cursor c = null;
        try {
            c = db.query(tableName, null, null, null, null, null, null);
            if ((c != null) && c.moveToFirst()) {
                // Each value picks its format by whether it contains a slash: slash text is parsed
                // as year/month/day, anything else as year-month-day, both in the default locale.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                do {
                    HashMap<String, String> idMapDataTime = new HashMap();
                    // getColumnIndex returns -1 for a column the table lacks; that column is then
                    // left out of this row's map.
                    int idx = c.getColumnIndex(COLUMNNAME_ID);
                    if (idx != -1) {
                        String id = c.getString(idx);
                        idMapDataTime.put(COLUMNNAME_ID, id);
                    }

                    idx = c.getColumnIndex(COLUMNNAME_INSERT_TIME);
                    if (idx != -1) {
                        String cursorValue = c.getString(idx);
                        boolean slashFormat = (cursorValue != null) && cursorValue.contains("/");
                        cursorValue = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", slashFormat ? sdf1 : sdf2, cursorValue);
                        idMapDataTime.put(COLUMNNAME_INSERT_TIME, cursorValue);
                    }

                    idx = c.getColumnIndex(COLUMNNAME_MODIFY_TIME);
                    if (idx != -1) {
                        String cursorValue = c.getString(idx);
                        boolean slashFormat = (cursorValue != null) && cursorValue.contains("/");
                        cursorValue = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", slashFormat ? sdf1 : sdf2, cursorValue);
                        idMapDataTime.put(COLUMNNAME_MODIFY_TIME, cursorValue);
                    }

                    idx = c.getColumnIndex(COLUMNNAME_COMPLETE_TIME);
                    if (idx != -1) {
                        String cursorValue = c.getString(idx);
                        boolean slashFormat = (cursorValue != null) && cursorValue.contains("/");
                        cursorValue = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", slashFormat ? sdf1 : sdf2, cursorValue);
                        idMapDataTime.put(COLUMNNAME_COMPLETE_TIME, cursorValue);
                    }
                    idx = c.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME);
                    if (idx != -1) {
                        String cursorValue = c.getString(idx);
                        boolean slashFormat = (cursorValue != null) && cursorValue.contains("/");
                        cursorValue = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", slashFormat ? sdf1 : sdf2, cursorValue);
                        idMapDataTime.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, cursorValue);
                    }
                    idMapDataTimeList.add(idMapDataTime);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        db = getWritableDatabase();
        try {
            if (idMapDataTimeList.size() > 0) {
                for (int i = 0; i < idMapDataTimeList.size(); i++) {
                    HashMap<String, String> idMapDataTime = idMapDataTimeList.get(i);
                    ContentValues rescanTime = new ContentValues();
                    // A row read without an _id binds empty text as the id to match.
                    String updateId = "";
                    if (idMapDataTime.get(COLUMNNAME_ID) != null) {
                        updateId = idMapDataTime.get(COLUMNNAME_ID);
                    }
                    // All four time columns are written for every row, with empty text for any the
                    // map lacks, including columns the read phase found absent from the table.
                    rescanTime.put(COLUMNNAME_INSERT_TIME, idMapDataTime.get(COLUMNNAME_INSERT_TIME) != null ? idMapDataTime.get(COLUMNNAME_INSERT_TIME) : "");
                    rescanTime.put(COLUMNNAME_MODIFY_TIME, idMapDataTime.get(COLUMNNAME_MODIFY_TIME) != null ? idMapDataTime.get(COLUMNNAME_MODIFY_TIME) : "");
                    rescanTime.put(COLUMNNAME_COMPLETE_TIME, idMapDataTime.get(COLUMNNAME_COMPLETE_TIME) != null ? idMapDataTime.get(COLUMNNAME_COMPLETE_TIME) : "");
                    rescanTime.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, idMapDataTime.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null ? idMapDataTime.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) : "");
                    db.update(tableName, rescanTime, String.format("%s =?", COLUMNNAME_ID), new String[]{updateId});
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            // Clearing in finally drops the held row maps whether or not the updates succeeded.
            idMapDataTimeList.clear();
        }
        return true;
    }

    /**
     * Sets the columns in newContentValue on rows whose key column matches. The first key of
     * oldContentValue in its iteration order names that column and its value is the match, so only
     * a single-entry map gives a predictable target. For example, old {col: A} and new {col: B}
     * change col from A to B and return the updated row count. Null or empty new values return 0
     * at once.
     */
    public int updateServerUniqueId(String tableName, Map<String, String> oldContentValue, Map<String, String> newContentValue) throws Exception {
        if ((newContentValue == null) || (newContentValue.size() == 0)) {
            return 0;
        }
        int res = 0;
        ContentValues values = new ContentValues();
        for (String key : newContentValue.keySet()) {
            values.put(key, newContentValue.get(key));
        }
        SQLiteDatabase db = getWritableDatabase();
        // Every failure inside, including a null or empty old map or the explicit exception below,
        // is logged and yields 0 rather than propagating despite the throws clause.
        try {
            String serverUniqueIdName = (String) oldContentValue.keySet().toArray()[0];
            if ((serverUniqueIdName == null) || serverUniqueIdName.isEmpty()) {
                throw new Exception("oldServerUniqueId not found, tableName:" + tableName + ", serverUniqueIdName:" + serverUniqueIdName);
            }
            res = db.update(tableName, values, serverUniqueIdName + " =?", new String[]{oldContentValue.get(serverUniqueIdName)});
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return res;
    }
}
