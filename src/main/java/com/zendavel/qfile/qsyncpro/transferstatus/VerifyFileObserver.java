/*
 * Tests whether Android's FileObserver delivers events in a given directory, and caches the answer
 * in shared preferences. verify starts a watcher, creates a dummy file, waits half a second and
 * then reads a volatile flag that the watcher's callback sets on its own thread. freeObj stops the
 * watcher and deletes the dummy file. Both the callback and verify call freeObj, so the watcher is
 * stopped and cleared under a static lock.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;

import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class VerifyFileObserver {
    private FileObserver fileObserver = null;
    private Context mContext;
    private String DUMMY_FILE_NAME = "verifyObserver.temp";
    private String pathDir = null;
    /**
     * The observer callback writes this flag and verify reads it after the sleep, so it is
     * volatile to make the write visible across threads.
     */
    private volatile boolean isObserverWorkable = false;
    private static final String PREFERENCE_VERIFY_OBSERVER = "verify_observer";
    private static final String FILE_OBSERVER_WORKABLE = "file_observer_workable";

    private static final Object locker = new Object();

    public VerifyFileObserver(Context context, String verifyDir){
        mContext = context;
        pathDir = verifyDir;
    }

    public boolean verify(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_VERIFY_OBSERVER, Context.MODE_PRIVATE);
        // A stored answer is returned at once, without running a new test.
        if(sharedPreferences.contains(FILE_OBSERVER_WORKABLE)){
            return sharedPreferences.getBoolean(FILE_OBSERVER_WORKABLE, false);
        }else{
            QCL_File dummyFileDir = new QCL_File(mContext, pathDir);
            if(dummyFileDir.exists() == false){//not verified and dir not found, don't verify it and return false. when dir exist, it will verify.
                return false;
            }
        }
        // The watcher is started before the dummy file is created, so the file's creation happens
        // while the directory is watched.
        synchronized (locker) {
            fileObserver = new TestFileObserver(pathDir);
            fileObserver.startWatching();
        }

        QCL_File dummyFile = new QCL_File(mContext, pathDir, DUMMY_FILE_NAME);
        boolean created = false;
        try {
            // The new file should raise CREATE. A failure is only logged, and a false result is
            // then not stored.
            created = dummyFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Gives the callback 500 ms to arrive. An event that comes later does not count for
            // this call.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(isObserverWorkable){
            DebugLog.log("190326 - FileObserver is workable");
        }else{
            DebugLog.log("190326 - FileObserver is not workable");
        }

        // The result is persisted when the dummy file was created or an event arrived, so a false
        // from such a run is returned on every later call.
        if (created || isObserverWorkable) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE_VERIFY_OBSERVER, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FILE_OBSERVER_WORKABLE, isObserverWorkable);
            editor.apply();
        }
        // This still runs when the callback has already freed the observer. The null check then
        // skips the stop, and if the dummy file is already gone, forceDelete throws an IOException
        // that is only printed.
        freeObj();
        return isObserverWorkable;
    }

    private void freeObj(){
        synchronized (locker) {
            if (fileObserver != null) {
                fileObserver.stopWatching();
                fileObserver = null;
            }
        }

        QCL_File dummyFile = new QCL_File(mContext, pathDir, DUMMY_FILE_NAME);
        try {
            FileUtils.forceDelete(dummyFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private class TestFileObserver extends FileObserver {
        private String mPathDir;
        /**
         * Covers creation, deletion, modification, attribute changes and moves, so any change the
         * dummy file causes is counted.
         */
        private static final int MOINTOR_MASK = FileObserver.CREATE | FileObserver.DELETE | FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.MOVE_SELF | FileObserver.MOVED_FROM | FileObserver.MOVED_TO;
        public TestFileObserver(String path) {
            super(path, MOINTOR_MASK);
            mPathDir = path;
        }
        @Override
        public void onEvent(int event,String path) {
            // An event without a path is ignored and leaves the flag unset.
            if (path==null)
                return;
            isObserverWorkable = true;
            DebugLog.log("190326 - TestFileObserver, event:"+event+", path:"+path+", isObserverWorkable:"+isObserverWorkable);
            // Stops watching from inside the callback once an event with a path has set the flag.
            freeObj();
        }
    }
}
