/*
 * Builds the list row for one unzip task lazily. The first draw after setContext creates a
 * BackgroundTaskListItem from the task's files and its from and to display texts, and every later
 * draw returns that same view.
 */
package com.zendavel.qfilehd.common.backgroundtask.impl;

import android.content.Context;
import android.view.View;

import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskItemDrawer;
import com.zendavel.qfilehd.common.uicomponent.BackgroundTaskListItem;

/**
 * The row drawer of one task, created in the task's constructor; it keeps a back reference to
 * that task.
 */
public class BackgroundUnzipTaskItemDrawer implements BackgroundTaskItemDrawer {
    private BackgroundTask mTask;
    private BackgroundTaskListItem mView;
    private Context mContext;

    public BackgroundUnzipTaskItemDrawer(BackgroundTask task) {
        mTask   = task;
    }

    @Override
    public View draw() {
        // Until setContext has run, draw returns null. Once built, the row is never rebuilt, so a
        // later context is not used.
        if (mView == null && mContext != null) {
            BackgroundUnzipTask task = (BackgroundUnzipTask) mTask;
            mView = new BackgroundTaskListItem(mContext, task.getFiles(), task.getFromDisplay(), task.getToDisplay());
        }
        return mView;
    }

    @Override
    public View drawDetail() {
        return null;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setView(View view) {
    }

}
