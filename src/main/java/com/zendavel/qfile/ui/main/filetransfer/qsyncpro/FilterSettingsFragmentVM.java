/*
 * Holds the filter list for the filter settings screen and turns the user's edits into database
 * changes. mFilterHashSet is what the screen shows, while mFilterAddHashSet and
 * mFilterRemoveHashSet record pending edits. insert, delete, deleteAll and resetToDefault update
 * the three sets together under mListLock, and each of them moves a filter out of one pending set
 * when adding it to the other. apply runs applyInternal as a named background job, which writes
 * the pending sets to BlackListDatabaseManager for one server and then clears them. Results reach
 * the fragment only through callbackToUI ids.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.ContentValues;
import android.content.Context;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;

public class FilterSettingsFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel{

    /**
     * The lock is static, so all instances of this view model share it; it guards the three sets
     * and the database writes in applyInternal.
     */
    static final Object mListLock = new Object();
    private QCL_ThreadPool mThreadPool;
    LinkedHashSet<String> mFilterHashSet = new LinkedHashSet<>();
    LinkedHashSet<String> mFilterAddHashSet = new LinkedHashSet<>();
    LinkedHashSet<String> mFilterRemoveHashSet = new LinkedHashSet<>();

    void getFilterList(boolean newBorn, String serverUniqueId){
        if(newBorn){
            // The database returns every server's filters keyed by server id. Only the entry for
            // serverUniqueId is loaded, and a missing entry leaves the set empty.
            Hashtable<String, ArrayList<String>> filterGroup = BlackListDatabaseManager.getInstance().queryFileFilter(QfileApplication.mAppContext, false);
            if(filterGroup != null){
                List<String>fileFilterList = filterGroup.get(serverUniqueId);
                if(fileFilterList != null){
                    synchronized (mListLock){
                        mFilterHashSet.addAll(fileFilterList);
                    }
                }
            }else{
                DebugLog.log("filterGroup is null, serverUniqueId:" + serverUniqueId);
            }
        }
        // The list is redrawn even when nothing was loaded, so an empty set shows an empty list.
        callbackToUI(FilterSettingsFragment.CALLBACK_ID_FOLDER_VIEW_UPDATE);
    }

    void resetToDefault(){
        synchronized (mListLock){
            // Defaults are appended after the existing entries and counted as pending additions;
            // applyInternal later skips any that are already stored.
            for(String sDefaultFilter : FilterDirManager.DEFAULT_FILTER_STRING){
                mFilterAddHashSet.add(sDefaultFilter);
                mFilterHashSet.add(sDefaultFilter);
                mFilterRemoveHashSet.remove(sDefaultFilter);
            }
        }
        callbackToUI(FilterSettingsFragment.CALLBACK_ID_FOLDER_VIEW_UPDATE);
    }

    void insert(String filter, boolean isNeedUpdate){
        synchronized (mListLock){
            // Builds a new set with the given filter first, so it shows at the top, and a filter
            // already present moves to the front. For example, {*.tmp, *.log} plus *.log becomes
            // {*.log, *.tmp}.
            LinkedHashSet<String> temp = new LinkedHashSet<>();
            temp.add(filter);
            temp.addAll(mFilterHashSet);
            mFilterHashSet = temp;
            mFilterRemoveHashSet.remove(filter);
            mFilterAddHashSet.add(filter);
        }
        if(isNeedUpdate){
            callbackToUI(FilterSettingsFragment.CALLBACK_ID_FOLDER_VIEW_UPDATE);
        }
    }

    void delete(String filter, boolean isNeedUpdate){
        synchronized (mListLock){
            mFilterHashSet.remove(filter);
            mFilterAddHashSet.remove(filter);
            // The filter is recorded for removal even if it was only added in this session and
            // never stored.
            mFilterRemoveHashSet.add(filter);
        }
        if(isNeedUpdate){
            callbackToUI(FilterSettingsFragment.CALLBACK_ID_FOLDER_VIEW_UPDATE);
        }
    }

    void deleteAll(boolean isNeedUpdate){
        synchronized (mListLock){
            // Each shown filter becomes a pending removal before the shown set is cleared.
            for(String sFilter : mFilterHashSet){
                mFilterAddHashSet.remove(sFilter);
                mFilterRemoveHashSet.add(sFilter);
            }
            mFilterHashSet.clear();
        }
        if(isNeedUpdate){
            callbackToUI(FilterSettingsFragment.CALLBACK_ID_FOLDER_VIEW_UPDATE);
        }
    }

    void apply(String serverUniqueId){
        // The pool is created on first use and created again if it was shut down.
        if(mThreadPool == null || mThreadPool.isShutdown()){
            mThreadPool = new QCL_ThreadPool("FilterSetting", true);
        }
        // While a job named FilterSetting is still present, another save request submits nothing.
        if(!mThreadPool.hasThreadByName("FilterSetting")){
            mThreadPool.SubmitJob("FilterSetting", 0, new QCL_ThreadPool.QCL_Job() {
                @Override
                public void onThreadStart(long id, int groupId, int priority) {
                    callbackToUI(FilterSettingsFragment.CALLBACK_ID_PROGRESS_DLG, true);
                }

                @Override
                public Long call() throws Exception {
                    // The progress dialog is closed whether or not the write succeeded, but the
                    // screen is closed only when applyInternal returned without an exception.
                    boolean saved = false;
                    try {
                        applyInternal(serverUniqueId);
                        saved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        callbackToUI(FilterSettingsFragment.CALLBACK_ID_PROGRESS_DLG, false);
                        if(saved){
                            callbackToUI(FilterSettingsFragment.CALLBACK_ID_FINISH_FRAGMENT);
                        }
                    }
                    return null;
                }
            });
        }
    }

    void applyInternal(String serverUniqueId){
        Context context = QfileApplication.mAppContext;

        synchronized (mListLock){
            BlackListDatabaseManager instance = BlackListDatabaseManager.getInstance();
            // Reads the stored filters for this server so that additions already in the database
            // are not inserted again.
            Hashtable<String, ArrayList<String>> filterGroup = instance.queryFileFilter(context, false);
            ArrayList<String> serverSavedFileFilterList = filterGroup != null ? filterGroup.get(serverUniqueId) : null;

            ArrayList<ContentValues> needInsertList =  new ArrayList<>();
            for(String insertFilter : mFilterAddHashSet){
                if(serverSavedFileFilterList != null && serverSavedFileFilterList.contains(insertFilter)){
                    continue;
                }else {
                    ContentValues contentValues = new ContentValues();
                    // Each new row is a plain file filter for this server, with empty folder and
                    // path fields and is_teamfolder set to 0.
                    contentValues.put("server_uid", serverUniqueId);
                    contentValues.put("share_folder_root", "");
                    contentValues.put("block_path", "");
                    contentValues.put("is_teamfolder", "0");
                    contentValues.put("file_filter", insertFilter);

                    needInsertList.add(contentValues);
                }
            }

            if(needInsertList.size() > 0){
                instance.insertFileFilter(context, needInsertList);
            }

            // Removals are sent one call per filter, after the batched insert.
            for(String deleteFilter : mFilterRemoveHashSet){
                instance.deleteFileFilter(context, serverUniqueId, deleteFilter);
            }
            // Clearing the pending sets means a second apply writes nothing unless new edits are
            // made.
            mFilterAddHashSet.clear();
            mFilterRemoveHashSet.clear();
        }
        // Runs after the lock is released, once both the inserts and the deletes have been issued,
        // so the filter manager reloads its list after the writes.
        FilterDirManager.getInstance(context).updateFileFilterList();
    }
}
