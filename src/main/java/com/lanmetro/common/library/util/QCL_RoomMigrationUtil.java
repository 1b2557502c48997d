package com.lanmetro.common.library.util;

import android.content.Context;
import android.database.Cursor;

import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.login.QCL_CloudUtil;
import com.lanmetro.debugtools.DebugLog;

/** Lookups in the stored QNAP ID information by the QID's user id (as a server keeps it). */
public class QCL_RoomMigrationUtil {

    private static String read(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        String value = index >= 0 ? cursor.getString(index) : null;
        return value != null ? value : "";
    }

    /** [QID, display name, e-mail, phone] of the user id, or null when no QID of that user id is stored. */
    private static String[] find(Context context, String userId) {
        if (context == null || userId == null || userId.isEmpty()) return null;
        QCL_QidInfoDatabaseManager db = QCL_CloudUtil.getCloudInfoDatabaseManager(context);
        try (Cursor cursor = db.queryByUserId(userId)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return new String[]{
                    read(cursor, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID),
                    read(cursor, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_DISPLAY_NAME),
                    read(cursor, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_EMAIL),
                    read(cursor, QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_PHONE)};
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        } finally {
            db.close();
        }
    }

    /** The QID's name to show: its display name, else its e-mail, phone or the QID; null when unknown. */
    public static String getQidDisplayName(Context context, String userId) {
        String[] qid = find(context, userId);
        if (qid == null) return null;
        for (String name : new String[]{qid[1], qid[2], qid[3]}) {
            if (!name.isEmpty()) return name;
        }
        return qid[0];
    }

    /** The QID (account) of the user id, or null when unknown. */
    public static String getQidAccount(Context context, String userId) {
        String[] qid = find(context, userId);
        return qid != null ? qid[0] : null;
    }
}
