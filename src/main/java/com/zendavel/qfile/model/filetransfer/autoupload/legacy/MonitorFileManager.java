/*
 * Watches a set of chosen folders, and every subfolder below them, with one Android FileObserver
 * per directory, and turns file-system events into listener calls for changed files and for new or
 * renamed folders. loadMonitorFolder clears old state, reads the folder list, and calls
 * StartMonitorFile, which walks each tree and starts the observers. When a folder lies under a
 * storage root's DCIM folder it also registers a camera broadcast receiver. Observer callbacks
 * drop duplicate events using the shared fields mLastProcessPath, mFromFullPath and
 * mHasCloseWrite, then post a FileFolderPath message with a 250 ms delay to a Handler on the
 * caller's looper; the handler calls the listener and starts watching new subfolders.
 * mObserverList is guarded by synchronizing on itself.
 */
package com.zendavel.qfile.model.filetransfer.autoupload.legacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.zendavel.qfile.common.ext.StringExtKt;
import com.lanmetro.base.wrapper2.login.ext.ParsePathResult;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qfilehd.qsync.FileContentUpdateListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class MonitorFileManager {
    /**
     * isSelectDCIM appends this to each storage root; a monitored folder matches when its path
     * plus a separator starts with root + "/DCIM" + separator, ignoring case.
     */
    private static final String PATH_CAMERA = "/DCIM";

    private static final int MESSAGE_PREPARE_UPLOAD = 1;
    private static final int MESSAGE_CREATE_SUBFOLDER = 2;

    /**
     * Receives every notification; when null, each call site skips the call but the observers keep
     * running.
     */
    private final FileContentUpdateListener mFileContentUpdateListener;
    private Context mContext = null;
    /**
     * Holds one entry per watched directory, found by comparing full paths. It is iterated under
     * synchronized(mObserverList) because observer threads and the handler thread both use it.
     */
    private ArrayList<FileObserverItem> mObserverList = null;
    private ArrayList<QCL_DeviceAlbumItem> mMonitorFolderList = new ArrayList<>();
    /**
     * Path of the last event sent to the handler; onEvent drops a repeated non-CLOSE_WRITE event
     * for the same path.
     */
    private String mLastProcessPath = "";
    /**
     * Source path of the latest MOVED_FROM. The next dispatched event uses it to derive an old
     * name for a rename, and it is cleared after each dispatch.
     */
    private String mFromFullPath = "";
    /**
     * Step of the CREATE -> CLOSE_WRITE -> MOVED_FROM sequence: 0 idle, 1 after CREATE, 2 after
     * CLOSE_WRITE, 3 after MOVED_FROM. One counter is shared by all observers, so events in any
     * watched folder move it.
     */
    private int mHasCloseWrite  = 0;

    private final Handler mHandler;
    private CameraEventReceiver mCameraEventReceiver = null;
    /**
     * Runs on callbackLooper. It returns true for every message so the Handler treats it as
     * consumed, and it logs and swallows exceptions.
     */
    private final Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MESSAGE_PREPARE_UPLOAD: {
                        FileFolderPath fileFolderPathInfo = (FileFolderPath) msg.obj;
                        String filePath = fileFolderPathInfo.getPath() + File.separator + fileFolderPathInfo.getNewName();
                        if (mFileContentUpdateListener != null) {
                            // A non-empty old name means a MOVED_FROM source in the same folder
                            // was paired with this event, so it is reported as a rename with false
                            // as the last argument; otherwise it is reported as a content change
                            // of the full path.
                            if (fileFolderPathInfo.getOldName() != null && !fileFolderPathInfo.getOldName().isEmpty()) {
                                DebugLog.log("SyncFileManager, !!! notifyFolderNameChanged:" + filePath);
                                mFileContentUpdateListener.notifyFolderNameChanged(fileFolderPathInfo.getPath(), fileFolderPathInfo.getOldName(), fileFolderPathInfo.getNewName(), false);
                            } else {
                                DebugLog.log("SyncFileManager, !!! notifyFileContentChanged:" + filePath);
                                mFileContentUpdateListener.notifyFileContentChanged(filePath, false);
                            }
                        }
                    }
                    break;
                    case MESSAGE_CREATE_SUBFOLDER:
                        // Directory event: the listener is called with true as the last argument
                        // even when the old name is empty. Then the subtree is watched; isAdd is
                        // true only without an old name, so files inside a renamed folder are not
                        // reported one by one.
                        FileFolderPath fileFolderPathInfo = (FileFolderPath) msg.obj;
                        if (mFileContentUpdateListener != null) {
                            mFileContentUpdateListener.notifyFolderNameChanged(fileFolderPathInfo.getPath(), fileFolderPathInfo.getOldName(), fileFolderPathInfo.getNewName(), true);
                        }
                        boolean isAdd = (fileFolderPathInfo.getOldName() == null || fileFolderPathInfo.getOldName().isEmpty());
                        StartMonitorFile(fileFolderPathInfo, isAdd);
                        break;
                }

            } catch (Exception e) {
                DebugLog.log(e);
            }

            return true;
        }
    };

    /**
     * callbackLooper decides which thread makes the listener calls. The observer list is created
     * here so the synchronized blocks never lock on null.
     */
    public MonitorFileManager( Context context, Looper callbackLooper, FileContentUpdateListener fileContentUpdateListener ) {
        mContext = context;
        mFileContentUpdateListener = fileContentUpdateListener;
        mHandler = new Handler(callbackLooper, mCallback);
        if ( mObserverList == null ) {
            mObserverList = new ArrayList<>();
        }
    }

    public void release() {
        // The observers are torn down first, then queued notifications are dropped so none reach
        // the listener afterwards.
        resetMonitorFolder();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns a new list so callers cannot change the internal one; it is empty when nothing is
     * loaded.
     */
    public ArrayList<QCL_DeviceAlbumItem> getMonitorFolderList() {
        ArrayList<QCL_DeviceAlbumItem> syncListTemp = new ArrayList<QCL_DeviceAlbumItem>();
        if (mMonitorFolderList != null && !mMonitorFolderList.isEmpty()) {
            syncListTemp.addAll(mMonitorFolderList);
        }
        return syncListTemp;
    }

    /**
     * The order matters: reset stops the old observers and the receiver, then the list is read,
     * then each folder is watched, and only then is the receiver set up. An empty list returns
     * before the receiver step, so the receiver stays unregistered from the reset.
     */
    public void loadMonitorFolder(Context context) {
        try {
            resetMonitorFolder();
            AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(context, 51);
            mMonitorFolderList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
            if (mMonitorFolderList.isEmpty()) {
                return;
            }
            if ( mObserverList == null ) mObserverList = new ArrayList<>();
            for (int i = 0; i<mMonitorFolderList.size(); i++) {
                // Root folders get an empty old name and isAdd false, so files already present are
                // watched but not reported. StartMonitorFile creates a missing folder.
                StartMonitorFile(new FileFolderPath(mMonitorFolderList.get(i).getFullPath(),""), false);
            }
            if (isSelectDCIM()) {   // only register listener while user select path under DCIM
                if (mCameraEventReceiver == null) {
                    mCameraEventReceiver = new CameraEventReceiver();
                }
                // registerReceiver returns early while mRegister is true, so unregistering first
                // makes the new registration use the given context.
                if (mCameraEventReceiver.isRegister()) {
                    mCameraEventReceiver.unregisterReceiver();
                }
                mCameraEventReceiver.registerReceiver(context);
            } else {
                // Dropping the reference is enough here, because resetMonitorFolder at the start
                // already unregistered the receiver.
                mCameraEventReceiver = null;
            }
        }catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Example: root "/sdcard" and folder "/sdcard/DCIM/Camera" give "/sdcard/dcim/camera/", which
     * starts with "/sdcard/dcim/", so the result is true. "/sdcard/DCIM" itself also matches
     * because of the appended separator, while "/sdcard/DCIM2" does not.
     */
    private boolean isSelectDCIM() {
        // Refreshes the storage roots before getPaths is read.
        QCL_StorageHelper.determineStorageOptions(mContext);
        if (QCL_StorageHelper.getPaths() == null) {
            return false;
        }
        if (mMonitorFolderList == null || mMonitorFolderList.isEmpty() ) {
            return false;
        }
        boolean isSelect = false;
        for (int i = 0; i < mMonitorFolderList.size(); i++ ) {
            String path = mMonitorFolderList.get(i).getFullPath() + File.separator;
            path = path.toLowerCase();
            for (int j =0; j< QCL_StorageHelper.getPaths().length; j++) {
                if (path.startsWith((QCL_StorageHelper.getPaths()[j] + PATH_CAMERA + File.separator).toLowerCase()) ){
                    isSelect = true;
                    break;
                }
            }
            if (isSelect) break;
        }
        return isSelect;
    }

    /**
     * Unregisters the receiver, stops and removes every observer, and empties the folder list and
     * the last path. mFromFullPath and mHasCloseWrite keep their values. Exceptions are printed,
     * not thrown.
     */
    public void resetMonitorFolder() {
        try {
            if ( mCameraEventReceiver != null && mCameraEventReceiver.isRegister() ) {
                mCameraEventReceiver.unregisterReceiver();
            }
            if (mObserverList != null && mObserverList.size() > 0) {
                synchronized (mObserverList) {
                    for (FileObserverItem fobi : mObserverList) {
                        fobi.mSingleFileObserver.stopWatching();
                    }
                    mObserverList.clear();
                }
            }
            mMonitorFolderList.clear();
            mLastProcessPath = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries a directory plus an old and a new entry name in handler messages and
     * StartMonitorFile calls.
     */
    private static class FileFolderPath {
        String mPath = "";
        String mOldName = "";
        String mNewName = "";

        public FileFolderPath( String fullPathName, String oldName) {
            String dirPath = StringExtKt.parentPath(fullPathName, "/");
            // A trailing "/" on the parent is trimmed, so mPath + separator + mNewName in
            // StartMonitorFile gets no doubled slash.
            mPath = ((dirPath.lastIndexOf("/") == (dirPath.length()-1)) ? dirPath.substring(0, dirPath.length()-1) : dirPath);
            mOldName = oldName;
            mNewName = StringExtKt.getName(fullPathName, "/");
        }

        // path : directory
        public FileFolderPath( String path, String fileOldName, String fileNewName ) {
            mPath = path;
            mOldName = fileOldName;
            mNewName = fileNewName;
        }

        public String getPath() { return mPath; }

        public String getOldName() { return mOldName; }

        public String getNewName() { return mNewName; }
    }

    /**
     * Pairs an observer with the exact directory path it watches; every lookup compares getPathDir
     * with a full path.
     */
    private class FileObserverItem {
        SingleFileObserver mSingleFileObserver = null;
        String mFullPath = "";
        String mFileName = "";

        public FileObserverItem(SingleFileObserver singleFileObserver, String fullPath) {
            mSingleFileObserver = singleFileObserver;
            mFullPath = fullPath;
            mFileName = StringExtKt.getName(fullPath, "/");
        }

        public String getPathDir() {
            return mFullPath;
        }

        public String getPathFileName() {
            return mFileName;
        }

    }

    public class SingleFileObserver extends FileObserver {
        /**
         * Only these event kinds are delivered; modifications without a close are not watched.
         */
        private static final int MOINTOR_MASK = FileObserver.CLOSE_WRITE | FileObserver.CREATE | FileObserver.MOVED_TO | FileObserver.MOVED_FROM | FileObserver.ATTRIB;
        private String pathDir;
        private FileContentUpdateListener fileContentUpdateListener;
        /**
         * Events with this bit set skip the sequence tracking below but are otherwise handled the
         * same way.
         */
        private final int FOLDER_MASK = 0x40000000;

        public SingleFileObserver(String path, FileContentUpdateListener UpdateListener) {
            // The superclass watches path for MOINTOR_MASK events; notifications reach the
            // listener through the outer handler.
            super(path, MOINTOR_MASK);
            pathDir = path;
            fileContentUpdateListener = UpdateListener;
        }

        @Override
        public void onEvent(final int event, String path) {
            // FileObserver can pass a null path for some events; those are ignored.
            if (path == null) {
                return;
            }
            try {
                DebugLog.log("SyncFileManager, event:"+getEventDetail(event)+", pathDir:"+pathDir+", filename:"+path);

                // An observer that is no longer in the list, for example after a reset, has its
                // events ignored.
                FileObserverItem fonItem = null;
                synchronized (mObserverList) {
                    for (FileObserverItem fileObserverItem : mObserverList) {
                        if (pathDir.equals(fileObserverItem.getPathDir())) {
                            fonItem = fileObserverItem;
                            break;
                        }
                    }
                }
                if (fonItem == null) return;

                // track CREATE -> CLOSE_WRITE -> MOVED_FROM sequence for files only
                if ( (event&FOLDER_MASK) != FOLDER_MASK) {
                    switch (event) {
                        case FileObserver.CREATE:
                            mHasCloseWrite = 1;
                            DebugLog.log("SyncFileManager, event == CREATE  mHasCloseWrite :"+mHasCloseWrite);
                        break;
                        case FileObserver.CLOSE_WRITE:
                            if ( mHasCloseWrite == 1 ) {
                                mHasCloseWrite = 2;
                                DebugLog.log("SyncFileManager, event == CLOSE_WRITE  mHasCloseWrite :"+mHasCloseWrite);
                            }

                            break;
                        case FileObserver.MOVED_FROM:
                            if ( mHasCloseWrite == 2 ) {
                                mHasCloseWrite = 3;
                                DebugLog.log("SyncFileManager, event == MOVED_FROM  mHasCloseWrite :"+mHasCloseWrite);
                            }
                            break;
                    }
                }



                String modifyFilePath;
                // MOVED_FROM only records the source. The bitwise test also catches the event with
                // extra flag bits set, and the following MOVED_TO supplies the new name.
                if ( (event&FileObserver.MOVED_FROM) == FileObserver.MOVED_FROM) {
                    mFromFullPath = pathDir + File.separator + path;
                    return;
                }

                modifyFilePath = pathDir + File.separator + path;

                File modifyFile = new File(modifyFilePath);

                // A path that vanished before this runs has any observer on that exact path
                // stopped, which is the case for a watched subfolder, and nothing is reported.
                if (!modifyFile.exists()) {
                    DebugLog.log("SyncFileManager, modifyFile is not exists:"+modifyFilePath);
                    StopMonitorFile(modifyFilePath);
                    return;
                }

                // The MOVED_TO that ends a CREATE, CLOSE_WRITE, MOVED_FROM sequence is not
                // dispatched, and mFromFullPath keeps the moved-from source.
                if ( mHasCloseWrite == 3 && event == MOVED_TO ) {
                    DebugLog.log("SyncFileManager, >>mHasCloseWrite == 3 && event == MOVED_TO!!!!!!!!!!!!!!");
                    return;
                }

                // An event other than CLOSE_WRITE for the same path as the last dispatched one is
                // dropped. The other exception is a path equal to a pending MOVED_FROM source,
                // which is cleared and let through.
                if (modifyFilePath.equals(mLastProcessPath) && event != FileObserver.CLOSE_WRITE) {
                    //Check is duplicate
                    if ( mFromFullPath == null || mFromFullPath.isEmpty() ) {
                        return;
                    } else if (modifyFilePath.equals(mFromFullPath)) {
                        mFromFullPath = "";
                    } else {
                        return;
                    }
                }
                mLastProcessPath = modifyFilePath;

                // Example: mFromFullPath "/x/d/a.jpg", pathDir "/x/d" and MOVED_TO "b.jpg" give
                // the parent "/x/d/", which equals pathDir plus separator, so the old name is
                // "a.jpg" and a rename is sent. A source in another folder, or one equal to the
                // new path, clears both, and the event counts as new. An empty source leaves
                // folderPath empty, so nothing is compared.
                String fileOldName = "";
                String folderPath = "";
                ParsePathResult pathResult = StringExtKt.parsePath(mFromFullPath, "/");
                if (pathResult.getPath().size() <= 1) {
                    fileOldName = mFromFullPath;
                    folderPath = mFromFullPath;
                } else {
                    fileOldName = pathResult.getName();
                    folderPath = pathResult.parentPath();
                }
                if (folderPath != null && !folderPath.isEmpty()) {
                    if ( !folderPath.equals((pathDir+File.separator)) ) {
                        mFromFullPath = "";
                        fileOldName = "";
                    } else if ( mFromFullPath.equals(modifyFilePath) ) {
                        mFromFullPath = "";
                        fileOldName = "";
                    }
                }
                // Any event that reaches dispatch, other than the CREATE or CLOSE_WRITE that
                // advanced it, ends the CREATE sequence.
                if (event != FileObserver.CREATE && !(event == FileObserver.CLOSE_WRITE && mHasCloseWrite == 2)) {
                    mHasCloseWrite = 0;
                }
                // Files and directories both go to the handler after 250 ms with the event in
                // arg1. mFromFullPath is cleared after queueing, so a move source is used only
                // once.
                if (!modifyFile.isDirectory()) {
                    FileFolderPath fileFolderPath = new FileFolderPath(pathDir,fileOldName, path );
                    Message message = mHandler.obtainMessage(MESSAGE_PREPARE_UPLOAD, event, 0, fileFolderPath);
                    mHandler.sendMessageDelayed(message, 250);
                    mFromFullPath = "";
                } else {
                    FileFolderPath fileFolderPath = new FileFolderPath(pathDir,fileOldName, path );
                    Message message = mHandler.obtainMessage(MESSAGE_CREATE_SUBFOLDER, event, 0, fileFolderPath);
                    mHandler.sendMessageDelayed(message, 250);
                    mFromFullPath = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives log labels for single event values; combined or flagged values are printed as numbers.
     */
    private String getEventDetail(int event) {
        switch (event) {
            case FileObserver.MODIFY:
                return "MODIFY";
            case FileObserver.ATTRIB:
                return "ATTRIB";
            case FileObserver.CLOSE_WRITE:
                return "CLOSE_WRITE";
            case FileObserver.MOVED_FROM:
                return "MOVED_FROM";
            case FileObserver.MOVED_TO:
                return "MOVED_TO";
            case FileObserver.CREATE:
                return "CREATE";
            default:
                return Integer.toString(event);
        }
    }

    /**
     * Watches path/newName, creating it if missing, and replaces any observer on that exact path
     * so re-adding does not double the events. It then recurses into subdirectories. Only when the
     * old name is empty and isAdd is true does it report children: each file through
     * notifyFileContentChanged, and the folder itself once per child directory. Exceptions are
     * logged.
     */
    private void StartMonitorFile(FileFolderPath path, boolean isAdd){

        // An empty directory part is ignored, so nothing is created or watched.
        if ( path == null || path.getPath().isEmpty()) {
            return;
        }
        try {

            String pathDir = path.getPath()+File.separator+path.getNewName();
            File file = new File(pathDir);
            if (!file.exists()) {
                try {
                    FileUtils.forceMkdir(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (!file.isDirectory()) {
                return;
            }

            // The listing is taken before the observer is replaced; a null result skips the walk
            // after the observer is set.
            File[] list = file.listFiles();
            FileObserverItem fonItem = null;
            synchronized (mObserverList) {
                for (FileObserverItem fileObserverItem : mObserverList) {
                    if (pathDir.equals(fileObserverItem.getPathDir())) {
                        fonItem = fileObserverItem;
                        break;
                    }
                }
                if (fonItem == null) {
                    SingleFileObserver sfo = new SingleFileObserver(pathDir, mFileContentUpdateListener);
                    sfo.startWatching();
                    mObserverList.add(new FileObserverItem(sfo, pathDir));
                } else {
                    fonItem.mSingleFileObserver.stopWatching();
                    mObserverList.remove(fonItem);
                    SingleFileObserver sfo = new SingleFileObserver(pathDir, mFileContentUpdateListener);
                    sfo.startWatching();
                    mObserverList.add(new FileObserverItem(sfo, pathDir));
                }
            }

            if (list == null) return;
            for (File myfile : list){
                String folderPath = myfile.getAbsolutePath();
                if (myfile.isDirectory()) {
                    StartMonitorFile(new FileFolderPath(folderPath, ""), isAdd);
                    if (path.getOldName().isEmpty()) {
                        if (isAdd && mFileContentUpdateListener != null ) {
                            mFileContentUpdateListener.notifyFolderNameChanged(path.getPath(),path.getOldName(), path.getNewName(), true);
                        }
                    }
                }
                else {
                    if (path.getOldName().isEmpty() && isAdd) {
                        if (mFileContentUpdateListener != null) {
                            mFileContentUpdateListener.notifyFileContentChanged(folderPath, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Stops the observer whose watched path equals filePath exactly. Its entry stays in
     * mObserverList, so a later StartMonitorFile on that path replaces it.
     */
    public void StopMonitorFile(final String filePath){
        if ( filePath == null || filePath.isEmpty()) {
            return;
        }
        try {
            FileObserverItem fonItem = null;
            synchronized (mObserverList) {
                for (FileObserverItem fileObserverItem : mObserverList) {
                    if (filePath.equals(fileObserverItem.getPathDir())) {
                        fonItem = fileObserverItem;
                        break;
                    }
                }
            }
            if (fonItem != null) {
                fonItem.mSingleFileObserver.stopWatching();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Reports new camera photos and videos under monitored folders as a second source besides the
     * observers; loadMonitorFolder registers it only when a monitored folder is under DCIM.
     */
    public class CameraEventReceiver extends BroadcastReceiver {
        private Context mContext = null;
        private boolean mRegister = false;
        public CameraEventReceiver( ) {
        }

        public boolean isRegister() { return mRegister; }

        /**
         * Returns true when already registered, without registering again; returns false for a
         * null context or a malformed MIME type.
         */
        public boolean registerReceiver(Context context) {
            if ( context == null ) return false;
            if ( mRegister ) return true;
            try {
                mContext = context;
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.android.camera.NEW_PICTURE");
                filter.addAction("android.hardware.action.NEW_PICTURE");
                filter.addDataType("image/*");
                filter.addAction("com.android.camera.NEW_VIDEO");
                filter.addAction("android.hardware.action.NEW_VIDEO");
                filter.addDataType("video/*");
                // From API 33 the receiver is registered with the exported flag, since the
                // broadcasts come from the camera app.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
                }else {
                    mContext.registerReceiver(this, filter);
                }
                mRegister = true;
                DebugLog.log("CameraEventReceiver , register Camera Receiver");
                return true;
            } catch (IntentFilter.MalformedMimeTypeException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Returns false when not registered. Clearing the context lets the next registerReceiver
         * store a new one.
         */
        public boolean unregisterReceiver(){
            if ( mContext != null && mRegister ) {
                DebugLog.log("CameraEventReceiver, unregister Camera Receiver");
                mContext.unregisterReceiver(this);
                mContext = null;
                mRegister = false;
                return true;
            }
            return false;

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Cursor cursor = null;
            try {
                if(intent.getData() == null){
                    return;
                }
                cursor = context.getContentResolver().query(intent.getData(), null, null, null, null);
                if (cursor == null) {
                    return;
                }
                if ( mMonitorFolderList == null || mMonitorFolderList.isEmpty() ) {
                    return;
                }
                // Only the first row is read; an empty cursor makes getString throw, which the
                // catch below prints.
                cursor.moveToFirst();
                String imageOrVideoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                for (int i = 0; i< mMonitorFolderList.size(); i++) {
                    if ( imageOrVideoPath.startsWith(mMonitorFolderList.get(i).getFullPath() + File.separator) ) {
                        if (mFileContentUpdateListener != null) {
                            mFileContentUpdateListener.notifyFileContentChanged(imageOrVideoPath, false);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
    }
}
