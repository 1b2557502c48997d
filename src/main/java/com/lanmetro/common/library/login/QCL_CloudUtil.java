package com.lanmetro.common.library.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;

/** The signed-in QNAP IDs (QIDs) kept on the device, and what is known about each. */
public class QCL_CloudUtil {

    public static QCL_QidInfoDatabaseManager getCloudInfoDatabaseManager(Context ctx) {
        return new QCL_QidInfoDatabaseManager(ctx, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(ctx), null,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(ctx));
    }

    /** The stored row of the QID, or null. */
    public static ContentValues getQidInfoFromDB(Context ctx, String qid) {
        if (qid == null || qid.isEmpty()) return null;
        QCL_QidInfoDatabaseManager db = getCloudInfoDatabaseManager(ctx);
        try (Cursor c = db.getReadableDatabase().query(QCL_QidInfoDatabaseManager.DB_TABLE_NAME, null,
                QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID + " = ?", new String[]{qid}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
            return cv;
        } finally {
            db.close();
        }
    }

    private static String column(Context ctx, String qid, String column) {
        ContentValues cv = getQidInfoFromDB(ctx, qid);
        String value = cv == null ? null : cv.getAsString(column);
        return value == null ? "" : value;
    }

    public static String getEmailInfo(Context ctx, String qid) {
        return column(ctx, qid, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_EMAIL);
    }

    public static String getPhoneInfo(Context ctx, String qid) {
        return column(ctx, qid, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_PHONE);
    }

    public static String getNickInfo(Context ctx, String qid) {
        return column(ctx, qid, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_DISPLAY_NAME);
    }

    public static String getSigninSiteByQid(Context ctx, String qid) {
        return column(ctx, qid, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_SITE);
    }

    /** Whether two QIDs are one account: the same name (any case) or the same stored user id. */
    public static boolean compareTwoQidInfo(Context ctx, String qidA, String qidB) {
        if (qidA == null || qidB == null || qidA.isEmpty() || qidB.isEmpty()) return false;
        if (qidA.equalsIgnoreCase(qidB)) return true;
        String userA = column(ctx, qidA, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_USER_ID);
        return !userA.isEmpty() && userA.equals(column(ctx, qidB, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_USER_ID));
    }

    /**
     * The QID's device list belongs to the cloud-link service, which is not rebuilt here: nothing
     * of it is kept on the device, so there is nothing to remove.
     */
    public static void deleteCloudDeviceListFromDB(Context ctx, String qid) {
    }
}
