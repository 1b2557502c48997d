/*
 * Watches a media content URI and turns each change notification into one listener callback per
 * record id added since the last id seen. The constructor records the current highest _id as a
 * baseline. Each onChange queries the highest _id again, reports every id above the old baseline
 * up to and including the new one, and then moves the baseline to the new value. An equal or lower
 * id only resets the baseline, so deletions produce no callbacks. Both queries use the context and
 * URI stored at construction.
 */
package com.zendavel.qfilehd.qsync;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.lanmetro.debugtools.DebugLog;

public class QsyncMediaTableObserver extends ContentObserver {
    private Context mContext;
    /**
     * Highest _id already reported. -1 means no baseline yet, because the query failed or returned
     * no rows.
     */
    private int mMaxId = -1;
    private Uri mUri;
    private ImageVideoContentUpdateListener mImageVideoContentUpdateListener;

    public QsyncMediaTableObserver(Handler handler) {
        super(handler);
    }

    public QsyncMediaTableObserver(Handler handler, Context context, Uri uri, ImageVideoContentUpdateListener imageVideoContentUpdateListener) {
        this(handler);
        mContext = context;
        mUri = uri;
        mImageVideoContentUpdateListener = imageVideoContentUpdateListener;
        // Field initializers run before this body, so mMaxId is always -1 here. Seeding it from
        // the current table keeps media that already exist from being reported on the first
        // change.
        if (mMaxId < 0)
            mMaxId = getLatestMediaRecordId();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        int latestMediaId = getLatestMediaRecordId();
        DebugLog.log("0504 1 latestMediaId: "+latestMediaId+", mMaxId: "+mMaxId);
        // Goes on when the query returned an id, or when it returned -1 but storage permission is
        // held. In the second case the branches below leave mMaxId at -1 and issue no callback.
        if ((latestMediaId != -1) || (DynamicPermissionManager.getInstance().hasStoragePermission(mContext))) {
            // With no baseline, it is set one below the latest id so that record is still
            // reported, e.g. latest 120 gives mMaxId 119 and one callback for 120. A latest id of
            // 0 is kept as is.
            if (mMaxId == -1)
                mMaxId = (latestMediaId > 0) ? latestMediaId - 1 : latestMediaId;
            DebugLog.log("0504 2 latestMediaId: "+latestMediaId+", mMaxId: "+mMaxId);
            // No new rows, or rows were removed: the baseline only follows the id down.
            if (latestMediaId <= mMaxId) {
                mMaxId = latestMediaId;
            } else {
                // Example: baseline 100 and latest 103 give a count of 3 and callbacks for 101,
                // 102 and 103 in ascending order. Every integer in the range is reported, whether
                // or not a row with that id exists. The old baseline is saved in tempId because
                // mMaxId moves before the loop runs.
                int nNewImageCount = latestMediaId-mMaxId;
                int tempId = mMaxId;
                mMaxId = latestMediaId;
                for (int i = 1; i <= nNewImageCount; i++) {
                    if (mImageVideoContentUpdateListener != null) {
                        DebugLog.log("0504 3 tempId + i: " + (tempId + i));
                        mImageVideoContentUpdateListener.notifyImageVideoContentChanged(this, (tempId + i), "");
                    }
                }
            }
        }
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Sorts by _id descending and reads the first row to get the highest id. It returns -1 for a
     * null cursor, an empty result or any exception from the query. The cursor is closed in
     * finally on every path.
     */
    private int getLatestMediaRecordId() {
        int recordID = -1;

        Cursor c = null;
        //Retrieving latest record id
        try {
            ContentResolver contentResolver = mContext.getContentResolver();

            final String[] projection = new String[]{
                    MediaStore.Images.Media._ID};

            c = contentResolver.query(mUri, projection, null, null, "_id DESC");
            if (c != null && c.moveToFirst()) {
                // Sorted by id descending, so the first row holds the latest record
                recordID = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return recordID;
    }

    /**
     * Reads the DATA column of the row whose id equals mMaxId under mUri. It returns "" when no
     * such row exists or the cursor is null.
     */
    private String getLatestCapturedRecordFilePath(){
        final ContentResolver contentResolver = mContext.getContentResolver();
        String[] cameraProjection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        Uri cameraUriPicture = ContentUris.withAppendedId(mUri, mMaxId);
        Cursor cursor = contentResolver.query(cameraUriPicture, cameraProjection, null ,null, null) ;

        if (cursor != null && cursor.moveToFirst()) {
            int column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(column_index_data);
            cursor.close();
            return path;
        } else {
            if (cursor != null)
                cursor.close();
            return "";
        }
    }
}
