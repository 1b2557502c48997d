package com.zendavel.qfilehd.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanmetro.debugtools.DebugLog;

/**
 * Look-ups in a media-store table for the auto-upload: the newest row's id, and the file path of
 * one row within the caller's selection.
 */
public class MediaStoreUtil {

    /** The largest _id in the table, or -1 when it is empty or can't be read. */
    public static int getLatestMediaRecordId(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                null, null, MediaStore.MediaColumns._ID + " DESC")) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return -1;
    }

    /**
     * The path (_data) of the row with this id when it also matches the selection (null: any row);
     * null when there is no such row.
     */
    public static String getFilePathById(Context context, Uri uri, int id, String selection, String[] selectionArgs) {
        String where = MediaStore.MediaColumns._ID + " = ?";
        if (selection != null && !selection.isEmpty())
            where += " AND (" + selection + ")";
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[1 + extra];
        args[0] = String.valueOf(id);
        if (extra > 0)
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                where, args, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }
}
