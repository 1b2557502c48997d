/*
 * Keeps account records keyed by qid in one SQLite table, holding access and refresh tokens plus
 * profile fields. Inserts, replaceAll and updates stamp time_used with the local time as text,
 * unless an update is told not to. Write methods log exceptions and return a boolean instead of
 * throwing, and the count methods return -1 for a null key or a failure. replaceAll checks and
 * merges its input in memory first, then swaps the whole table inside one transaction, so a
 * failure leaves the old rows in place. Query methods return open cursors sorted by _id ascending,
 * which the caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class QCL_QidInfoDatabaseManager extends QCL_SQLiteDatabaseManager {
    public static final String DB_TABLE_NAME = "qidinfotable";
    public static final String DB_TABLE_XML_KEY_ID = "_id";
    public static final String DB_TABLE_XML_KEY_QID = "qid";
    public static final String DB_TABLE_XML_KEY_ACCESS_TOKEN = "access_token";
    public static final String DB_TABLE_XML_KEY_REFRESH_TOKEN = "refresh_token";
    public static final String DB_TABLE_XML_KEY_QID_EMAIL = "qid_email";
    public static final String DB_TABLE_XML_KEY_QID_PHONE = "qid_phone";
    public static final String DB_TABLE_XML_KEY_QID_DISPLAY_NAME = "qid_display_name";
    public static final String DB_TABLE_XML_KEY_QID_USER_ID = "qid_user_id";
    public static final String DB_TABLE_XML_KEY_QID_SITE = "qid_site";
    public static final String DB_TABLE_XML_KEY_TIME_USED = "time_used";
    public static final String DB_TABLE_XML_KEY_BIOMETRIC_DEVICE_REGISTRATION_ID = "biometric_device_registration_id";
    public static final String DB_TABLE_XML_KEY_TOKEN_REFRESH_BEHAVIOR = "token_refresh_behavior";

    /**
     * qid, both tokens and time_used are NOT NULL, so an insert that lacks qid or a token returns
     * -1. This class always fills in time_used itself. _id follows insertion order, and every
     * query sorts by it.
     */
    private static final String CREATE_QIDINFO_TABLE_SQL = "CREATE TABLE if not exists " + DB_TABLE_NAME + " ("
            + DB_TABLE_XML_KEY_ID + " INTEGER primary key autoincrement, "
            + DB_TABLE_XML_KEY_QID + " text not null, "
            + DB_TABLE_XML_KEY_ACCESS_TOKEN + " text not null, "
            + DB_TABLE_XML_KEY_REFRESH_TOKEN + " text not null, "
            + DB_TABLE_XML_KEY_QID_EMAIL + " text, "
            + DB_TABLE_XML_KEY_QID_PHONE + " text, "
            + DB_TABLE_XML_KEY_QID_DISPLAY_NAME + " text, "
            + DB_TABLE_XML_KEY_QID_USER_ID + " text, "
            + DB_TABLE_XML_KEY_QID_SITE + " text, "
            + DB_TABLE_XML_KEY_TIME_USED + " DATETIME not null, "
            + DB_TABLE_XML_KEY_BIOMETRIC_DEVICE_REGISTRATION_ID + " text, "
            + DB_TABLE_XML_KEY_TOKEN_REFRESH_BEHAVIOR + " text"
            + ");";

    @Override
    public void onCreate(SQLiteDatabase db){
        synchronized (QCL_SQLiteDatabaseManager.mDatabaseLock) {
            db.execSQL(CREATE_QIDINFO_TABLE_SQL);
        }
    }
    @Override
    public void onOpen(SQLiteDatabase db){
        // Repeating the CREATE on open adds the table to a database file that already existed
        // without it.
        synchronized (QCL_SQLiteDatabaseManager.mDatabaseLock) {
            db.execSQL(CREATE_QIDINFO_TABLE_SQL);
        }
    }

    public QCL_QidInfoDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public boolean deleteAll() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // This returns true only when at least one row was removed, so clearing an already
            // empty table reports false, the same as a failure.
            if (db.delete(DB_TABLE_NAME, null, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public boolean delete(String qid) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Every row with this qid is removed. False means either no row matched or an error
            // occurred.
            if (db.delete(DB_TABLE_NAME, DB_TABLE_XML_KEY_QID + "=?", new String[]{qid}) > 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public boolean deleteByUserId(String userId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db.delete(DB_TABLE_NAME, DB_TABLE_XML_KEY_QID_USER_ID + "=?", new String[]{userId}) > 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public boolean insert(ContentValues cv) {
        try {
            // The time stamp is written into the caller's ContentValues, so time_used is still
            // there after the call. The result is true when insert returns a row id, and false
            // when it returns -1, for example when qid or a token is missing.
            cv.put(DB_TABLE_XML_KEY_TIME_USED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            if (db.insert(DB_TABLE_NAME, null, cv) != -1) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public boolean replaceAll(List<ContentValues> qidInfoQueue) {
        // A null or empty list returns false before anything changes, so this method cannot be
        // used to clear the table.
        if (qidInfoQueue == null || qidInfoQueue.isEmpty()) {
            return false;
        }

        // The whole input is checked and merged before the database is touched, so a null row or a
        // row without a qid rejects the call and leaves the table unchanged. Rows keep the order
        // in which each qid first appears. For a repeated qid, later values overwrite earlier ones
        // and the other keys remain: {qid a, access_token x} followed by {qid a, qid_email e}
        // become one row holding all three values.
        LinkedHashMap<String, ContentValues> deduplicatedRows = new LinkedHashMap<>();
        for (ContentValues cv : qidInfoQueue) {
            if (cv == null) {
                return false;
            }

            // Merge input rows sharing the same qid before touching the database.
            String qid = cv.getAsString(DB_TABLE_XML_KEY_QID);
            if (qid == null || qid.isEmpty()) {
                return false;
            }

            ContentValues mergedRow = deduplicatedRows.get(qid);
            if (mergedRow == null) {
                // A copy is stored, so neither the merge nor the time stamp below changes the
                // caller's objects.
                deduplicatedRows.put(qid, new ContentValues(cv));
            } else {
                mergedRow.putAll(cv);
            }
        }

        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return false;
            }
            // If opening the database or beginning the transaction fails, nothing has changed yet
            // and false is returned.
            db.beginTransactionNonExclusive();
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        try {
            boolean didReplaceSucceed = false;
            // Deleting everything first means the table ends up holding exactly the merged rows,
            // and they all share one time stamp.
            db.delete(DB_TABLE_NAME, null, null);
            String dateTimeNow = getDateTimeNow();
            for (ContentValues cv : deduplicatedRows.values()) {
                cv.put(DB_TABLE_XML_KEY_TIME_USED, dateTimeNow);
                // Returning before setTransactionSuccessful makes endTransaction in the finally
                // block roll back, which restores the rows deleted above.
                if (db.insert(DB_TABLE_NAME, null, cv) == -1) {
                    DebugLog.log("replaceAll: insert failed, rolling back and keeping the previous rows");
                    return false;
                }
            }
            db.setTransactionSuccessful();
            didReplaceSucceed = true;
            return didReplaceSucceed;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            try {
                // If ending the transaction throws, the return in this finally block overrides any
                // earlier result. A failed commit therefore reports false, even after
                // setTransactionSuccessful.
                db.endTransaction();
            } catch (Exception e) {
                DebugLog.log(e);
                return false;
            }
        }
        // This is reached only after an exception in the loop has been logged, and by then
        // endTransaction has rolled back.
        return false;
    }

    public boolean update(ContentValues cv, String qid) {
        try {
            cv.put(DB_TABLE_XML_KEY_TIME_USED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            // The result is true when at least one row with this qid changed. A qid with no row
            // gives false, because update never inserts.
            if (db.update(DB_TABLE_NAME, cv, DB_TABLE_XML_KEY_QID + "=?", new String[]{qid}) > 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public boolean update(ContentValues cv, String qid, boolean needUpdateLongInDateTimeNow) {
        try {
            // When the flag is false, time_used keeps its stored value unless the caller's values
            // set it.
            if(needUpdateLongInDateTimeNow)
                cv.put(DB_TABLE_XML_KEY_TIME_USED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            if (db.update(DB_TABLE_NAME, cv, DB_TABLE_XML_KEY_QID + "=?", new String[]{qid}) > 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }
    public boolean updateByUserId(ContentValues cv, String qid_user_id, boolean needUpdateLongInDateTimeNow) {
        try {
            if(needUpdateLongInDateTimeNow)
                cv.put(DB_TABLE_XML_KEY_TIME_USED, getDateTimeNow());
            SQLiteDatabase db = getWritableDatabase();
            // The match is on qid_user_id, so every row for that user receives the same values.
            if (db.update(DB_TABLE_NAME, cv, DB_TABLE_XML_KEY_QID_USER_ID + "=?", new String[]{qid_user_id}) > 0) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public Cursor query() {
        // Passing null selects every row, which gives the same result as queryByASC.
        return query(null);
    }

    public Cursor queryByASC() {
        return getReadableDatabase().query(DB_TABLE_NAME, null,
                null, null, null, null, DB_TABLE_XML_KEY_ID + " ASC");
    }

    public Cursor query(String qidLoadedIndicatorAddress) {
        SQLiteDatabase db = getReadableDatabase();
        if (qidLoadedIndicatorAddress == null) {
            return db.query(DB_TABLE_NAME, null, null, null, null,
                    null, DB_TABLE_XML_KEY_ID + " ASC");
        } else {
            // A non-null value is placed directly into the SQL text, but only when
            // QCL_HelperUtil.containsOnlyNumbersAndAlphabets accepts it. Otherwise the method
            // returns null, so callers must handle a null cursor.
            if (QCL_HelperUtil.containsOnlyNumbersAndAlphabets(qidLoadedIndicatorAddress)) {
                String query = String.format("SELECT * FROM %s WHERE %s = '%s' order by %s ASC",
                        QCL_QidInfoDatabaseManager.DB_TABLE_NAME,
                        QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID,
                        qidLoadedIndicatorAddress,
                        QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ID);
                return db.rawQuery(query, null);
            }
            return null;
        }
    }
    public Cursor queryByEmail(String email) {
        SQLiteDatabase db = getReadableDatabase();
        // A null email returns every row rather than none.
        if (email == null) {
            return db.query(DB_TABLE_NAME, null, null, null, null,
                    null, DB_TABLE_XML_KEY_ID + " ASC");
        } else {
            String emailCondition = DB_TABLE_XML_KEY_QID_EMAIL + " like ?";
            DebugLog.log("emailCondition :" + emailCondition);
            // The pattern %email% makes this a substring match: "bob" matches both "bob@a" and
            // "jimbob@b", and SQLite LIKE ignores ASCII case. A % or _ inside the email also acts
            // as a wildcard.
            return db.query(DB_TABLE_NAME, null, emailCondition,
                    new String[]{"%" + email + "%"}, null, null,
                    DB_TABLE_XML_KEY_ID + " ASC");
        }
    }

    public Cursor queryByUserId(String qidUserId) {
        return queryByUserId(qidUserId,null);
    }
    /**
     * A null targetCols returns all columns, and a null user id returns every row.
     */
    public Cursor queryByUserId(String qidUserId, String[] targetCols) {
        SQLiteDatabase db = getReadableDatabase();
        if (qidUserId == null) {
            return db.query(DB_TABLE_NAME, targetCols, null, null, null,
                    null, DB_TABLE_XML_KEY_ID + " ASC");
        }else{
            return db.query(DB_TABLE_NAME, targetCols, DB_TABLE_XML_KEY_QID_USER_ID + "=?", new String[]{qidUserId}, null,
                    null, DB_TABLE_XML_KEY_ID + " ASC");
        }
    }

    public int getCount(String qid) {
        // A result of -1 means no lookup was made (null qid) or an error occurred, which is
        // distinct from 0 for a qid that has no rows.
        int result = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (qid != null) {
                cursor = db.query(DB_TABLE_NAME, null, DB_TABLE_XML_KEY_QID + "=?", new String[] {qid}, null, null, null);
            }
            if (cursor != null) {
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
    public int getCountByEmail(String email) {
        int result = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (email != null) {
                // This uses the same substring LIKE as queryByEmail, so one email can also count
                // rows whose email merely contains it.
                String emailCondition = DB_TABLE_XML_KEY_QID_EMAIL + " like ?";
                DebugLog.log("emailCondition :" + emailCondition);
                cursor = db.query(DB_TABLE_NAME, null, emailCondition,
                        new String[]{"%" + email + "%"}, null, null, null);
            }
            if (cursor != null) {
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

    public int getCountByUserId(String qidUserId) {
        int result = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // This is an exact match on qid_user_id; a null id or a failure leaves the result at
            // -1.
            if (qidUserId != null) {
                cursor = db.query(DB_TABLE_NAME, null, DB_TABLE_XML_KEY_QID_USER_ID + "=?",
                        new String[]{qidUserId}, null, null, null);
            }
            if (cursor != null) {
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


    private String getDateTimeNow() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared, since
        // that class is not thread-safe. The fixed, zero-padded pattern uses the default time
        // zone, so string order follows time order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
