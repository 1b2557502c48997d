/*
 * Singleton front for smart-delete records: it reads the global smart-delete switch from shared
 * preferences and forwards inserts and deletions, by path, path list or whole server, to
 * SmartDeleteDatabaseManager. Batch inserts are followed by one sub-folder cleanup over all
 * inserted paths.
 */
package com.zendavel.qfile.qsyncpro.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SmartDeleteManager {
    private Context mContext = null;

    /**
     * Created eagerly when the class loads, so mContext keeps whatever
     * QsyncApplication.mAppContext holds at that moment.
     */
    private static final SmartDeleteManager sInstance = new SmartDeleteManager();

    private SmartDeleteManager() {
        mContext = QsyncApplication.mAppContext;
    }

    public static SmartDeleteManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the same eager singleton; nothing new is created.
     */
    public SmartDeleteManager initInstance() {
        return getInstance();
    }

    /**
     * Reads "pref_global_setting_smart_delete" from the private "qsync_preferences" file; a
     * missing key counts as disabled. Logs on every call.
     */
    public boolean isEnableSmartDelete() {
        final SharedPreferences sharedPref = mContext.getSharedPreferences("qsync_preferences",
                Context.MODE_PRIVATE);
        boolean isEnableSmartDelete = sharedPref.getBoolean("pref_global_setting_smart_delete", false);
        DebugLog.log("onHandleDeleteEvent, isEnable Smart Delete:" + isEnableSmartDelete);
        return isEnableSmartDelete;
    }

    /**
     * Inserts items one at a time, each wrapped in a one-element list, while collecting their
     * remote paths; only after all inserts does a single deleteSubFolderItem call cover every
     * collected path.
     */
    public void insertSmartDeleteItem(String serverUniqueId, List<QsyncItem> mSmartDeleteList) {
        List<String> removePath = new ArrayList<>();
        for (QsyncItem item : mSmartDeleteList) {
            insertSmartDeleteItemInternal(serverUniqueId, Arrays.asList(item));
            removePath.add(item.getRemotePath());
        }
        SmartDeleteDatabaseManager.getInstance().deleteSubFolderItem(null, serverUniqueId, removePath);
    }

    /**
     * The varargs become a list, so deleteSubFolderItem(id, "/a", "/b") passes both paths in one
     * call.
     */
    public int deleteSubFolderItem(String serverUniqueId, String... remotePath) {
        return SmartDeleteDatabaseManager.getInstance().deleteSubItem(null, serverUniqueId, Arrays.asList(remotePath));
    }

    private void insertSmartDeleteItemInternal(String serverUniqueId, List<QsyncItem> mSmartDeleteList) {
        SmartDeleteDatabaseManager.getInstance().insertItem(serverUniqueId, mSmartDeleteList);
    }

    /**
     * Removes one path; the list overload below removes several in one database call.
     */
    public int deleteSmartDelete(String flagAt, boolean isFolder,  String serverUniqueId, String remotePath) {
        return SmartDeleteDatabaseManager.getInstance().deleteByRemotePath(flagAt, isFolder, serverUniqueId, remotePath);
    }

    public int deleteSmartDelete(String flagAt,String serverUniqueId, List<String> remotePath) {
        return SmartDeleteDatabaseManager.getInstance().deleteItem(flagAt, serverUniqueId, remotePath);
    }

    public int deleteSmartDeleteByServerUniqueId(String serverUniqueId) {
        return SmartDeleteDatabaseManager.getInstance().deleteItemByServerUniqueId(serverUniqueId);
    }

    public void removeSmartDeleteItem(String serverUniqueId, String path) {
    }

    /**
     * Returns false for every input, whatever the arguments.
     */
    public boolean isPathInSmartDeleteList(String serverUniqueId, String path, String fileLastModified, String fileSize) {
        return false;
    }
}
