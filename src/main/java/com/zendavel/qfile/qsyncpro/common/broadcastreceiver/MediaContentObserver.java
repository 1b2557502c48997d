/*
 * Watches the device's external image and video collections and turns newly added screenshot and
 * camera files into folder sync work. Registering stores the newest media id in shared preferences
 * as a baseline. Each change notification walks the rows newer than that id, passes their paths to
 * notifyChange and moves the baseline forward. notifyChange keeps only paths inside a paired sync
 * folder, waits for the file to exist and stop growing, skips files that match the known offline
 * copy, and otherwise hands the file to SyncFileManager and writes a sync event log. Change
 * callbacks, and the waits inside them, all run on one static background thread.
 */
package com.zendavel.qfile.qsyncpro.common.broadcastreceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;

import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.process.SyncProcessDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;

import java.util.Locale;

public final  class MediaContentObserver extends ContentObserver {
    /**
     * Started by the first constructor and shared by all instances.
     */
    private static HandlerThread sObserverThread = null;
    private Handler mHandler = null;
    private Context mContext = null;
    /**
     * True between a successful registerObserver and unregisterObserver; while set,
     * registerObserver returns true without registering again.
     */
    private boolean mRegister = false;
    private ObserverCallback mObserverCallback = null;
    // The observer actually registered with the content resolver
    private ContentObserver mMediaObserver = null;

    public MediaContentObserver(Handler handler, Context context, ObserverCallback callback) {
        super(handler);
        // Callbacks of the registered observer always run on one shared background looper,
        // whatever handler was passed in.
        synchronized (MediaContentObserver.class) {
            if (sObserverThread == null) {
                sObserverThread = new HandlerThread("MediaContentObserver");
                sObserverThread.start();
            }
        }
        mHandler = new Handler(sObserverThread.getLooper());
        mContext = context;
        mObserverCallback = callback;
    }

    public boolean registerObserver() {
        if (mContext == null) {
            return false;
        } else if (mRegister) {
            return true;
        }
        try {
            final String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
            final SharedPreferences sharedPreferences = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
            // The baseline is taken before observing, so media already on the device at
            // registration is not treated as new.
            getCurrentMediaSoreIndex();

            ContentObserver mContentObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // A notification without a Uri takes the null-Uri path, which scans the image
                    // collection.
                    onChange(selfChange, null);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Cursor cursor = null;
                    Uri contentUri = null;
                    
                    // Chooses the fallback collection from the changed Uri: image or video paths
                    // map to their external collection, and any other Uri leaves contentUri null.
                    if (uri != null) {
                        String uriString = uri.toString();
                        if (uriString.contains("/images/media")) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if (uriString.contains("/video/media")) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else
                            DebugLog.log("contentUri:" + contentUri);
                    } else {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }

                    try {
                        if (uri == null) {
                            cursor = mContext.getContentResolver().query(contentUri, projection, null, null, MediaStore.Images.Media._ID + " DESC");
                        } else {
                            String uriString = uri.toString();
                            uriString = uri.toString();
                            // A change reported for the whole external volume is ignored rather
                            // than scanned.
                            if (uriString != null && uriString.equals("content://media/external")) {
                                return;
                            } else 
                                try {
                                    // The changed Uri is queried first with the image column
                                    // names; if that throws, the collection chosen above is
                                    // queried instead.
                                    cursor = mContext.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media._ID + " DESC");
                                } catch (Exception e) {
                                    cursor = mContext.getContentResolver().query(contentUri, projection, null, null, MediaStore.Images.Media._ID + " DESC");      
                                }
                        }
                        if (cursor != null && cursor.moveToFirst()) {
                            //get the column index
                            final int columnIndexID = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                            final int columnIndexDATA = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            final int columnIndexDATE = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);
                            // tmpId is the largest id in the result, because rows are sorted by id
                            // descending; it becomes the new baseline after the loop.
                            long tmpId =cursor.getLong(columnIndexID);
                            long id;
                            do {
                                // Example: with a stored baseline of 100 and rows 103, 102 and
                                // 100, paths for 103 and 102 are passed on, the loop stops at 100
                                // and 103 is saved.
                                long lastId = sharedPreferences.getLong("media_store_last_index", 0);
                                id = cursor.getLong(columnIndexID);
                                if (id <= lastId) {
                                    break;
                                }
                                String pathString = cursor.getString(columnIndexDATA);
                                notifyChange(pathString, sharedPreferences);
                            } while (cursor.moveToNext());
                            // The baseline only moves forward: it is saved when the newest id
                            // exceeds the stored one, and not when the last id read is 0 or below.
                            if (id > 0 && tmpId > sharedPreferences.getLong("media_store_last_index", 0)) {
                                sharedPreferences.edit().putLong("media_store_last_index", tmpId).apply();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            };
            // One observer covers both collections, with descendants included, so changes to
            // single item Uris under them also arrive here.
            mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
            mContext.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
            mMediaObserver = mContentObserver;
            mRegister = true;
            DebugLog.log("MediaContentObserver, register MediaContent Observer");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean unregisterObserver() {
        if (mContext != null && mRegister) {
            DebugLog.log("MediaContentObserver, unregister MediaContent Observer");
            // Falls back to this instance if no inner observer was recorded.
            mContext.getContentResolver().unregisterContentObserver(mMediaObserver != null ? mMediaObserver : MediaContentObserver.this);
            mMediaObserver = null;
            mRegister = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Queries the whole external volume, falling back to the image collection, and stores the
     * highest id as the baseline. A failure or an empty result leaves the stored baseline
     * unchanged.
     */
    private void getCurrentMediaSoreIndex() {
        final String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        Cursor cursor = null;
        long getLong = -1;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        try {
            try {
                cursor = mContext.getContentResolver().query(Uri.parse("content://media/external"), projection, null, null, MediaStore.Images.Media._ID + " DESC");
            } catch (Exception e) {
                cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
            }
            if (cursor != null && cursor.moveToFirst()) {
                //get the column index
                final int columnIndexID = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                getLong = cursor.getLong(columnIndexID);
            }
            if (getLong > 0) {
                sharedPreferences.edit().putLong("media_store_last_index", getLong).apply();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void notifyChange(String path,  final SharedPreferences sharedPreferences) {
        // Only paths containing "screenshot" or "dcim", in any letter case, go further; all others
        // are dropped without a log entry.
        if (path.toLowerCase(Locale.ROOT).contains("screenshot")) {
            DebugLog.log("MediaContentObserver screenshot path:" + path);
        } else if (path.toLowerCase(Locale.ROOT).contains("dcim")) {
            DebugLog.log("MediaContentObserver dcim path:" + path);
        } else
            return;
        
        // Nothing happens unless folder sync is enabled; the paired-folder lookup uses the server
        // id stored with that setting.
        if (sharedPreferences.getBoolean("folder_sync_is_enabled", false)) {
            String qsyncServerUniqueId = sharedPreferences.getString("folder_sync_server_uniqueid", "");

            if (!FolderSyncPairManager.getInstance(mContext).isFolderSyncLocalFolder(qsyncServerUniqueId, path, false)) {
                DebugLog.log("210219 - MediaContent notify but not in paired folder:" + path);
                return;
            }

            String targetDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(qsyncServerUniqueId, path);
            boolean isDir = SyncUtils.isDirectoryByPath(path);
            QsyncItem qsyncItem = SyncUtils.genBasicQsyncItem(mContext, null, isDir, targetDir, path, targetDir);

            QCL_File file = new QCL_File(mContext, path);
            // Waits for a file not yet on disk with up to four one-second sleeps as sleepCount
            // runs 3, 2, 1, 0, then carries on whether or not the file appeared.
            int sleepCount = 3;
            if (!file.exists()) {
                do {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (file.exists()) {
                        break;
                    }
                    DebugLog.log("170809 - path:" + path + ", exist:" + file.exists() + ", size:" + file.length());
                    sleepCount--;
                } while (sleepCount >= 0);
            }
            // Then waits for the size to settle: each 100 ms sample with an unchanged length
            // counts down once, so three unchanged samples end the loop, while a length that keeps
            // changing keeps it running. These sleeps block the shared observer thread and delay
            // later change callbacks.
            sleepCount = 3;
            do {
                long orgLength = file.length();
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (orgLength == file.length()) {
                    sleepCount--;
                }
            } while (sleepCount > 0);

            QCL_Server qcl_server = null;
            qcl_server = new QBW_ServerController(mContext).getServer(qsyncServerUniqueId);

            // The server's offline info for the target path is compared with the local file's
            // size, name and modify time, so an unchanged file is not passed on again.
            QsyncItem tempqsyncItem = SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(qsyncItem.getTargetPath(), qsyncItem.getName(), qcl_server);
            QsyncItem localDbItem = QsyncItem.valueOf(file);
            localDbItem.setLocalLastModifyTime(String.valueOf(file.lastModified()));
            SyncProcessDefineValue.CompareResult compareResult = checkItem(tempqsyncItem, localDbItem);
            if (compareResult == SyncProcessDefineValue.CompareResult.EQUAL) {
                DebugLog.log("210219 - file not modified, do not upload it, path:" + path);
                return;
            }

            // Reached when the comparison finds a difference or there is no offline info; the file
            // goes to SyncFileManager before the event is logged under the same server id.
            SyncFileManager.getInstance(mContext).StartMonitorFile(qsyncItem, true);

            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isDir, 14, "", targetDir, path, TransferTaskParam.SyncType.FOLDER_SYNC);
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("MediaContentObserver", data, qsyncServerUniqueId);
        }
    }


    public interface ObserverCallback {
        void onReceive(String path);
    }

    /**
     * Returns EQUAL only when both items exist and match in modify time, size and name. Matching
     * time and size with a different name gives NON_EQUAL_NAME, and anything else, including a
     * null item, gives NON_EQUAL.
     */
    private SyncProcessDefineValue.CompareResult checkItem(QsyncItem src, QsyncItem des) {
        SyncProcessDefineValue.CompareResult result = SyncProcessDefineValue.CompareResult.NON_EQUAL;
        if (src == null || des == null) {
            return result;
        }

        if (src.getLocalLastModifyTime().equals(des.getLocalLastModifyTime()) && src.getSize().equals(des.getSize())) {
            if (src.getName().equals(des.getName())) {
                result = SyncProcessDefineValue.CompareResult.EQUAL;
            } else {
                result = SyncProcessDefineValue.CompareResult.NON_EQUAL_NAME;
            }
        }

        return result;
    }
}
