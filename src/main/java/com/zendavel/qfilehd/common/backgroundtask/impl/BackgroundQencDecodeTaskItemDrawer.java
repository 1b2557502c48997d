/*
 * Supplies the background-task list with a row view for a BackgroundQencDecodeTask. draw builds a
 * BackgroundTaskListItem from the task's files and display paths once a Context has been set, and
 * after that returns the same cached view on every call.
 */
package com.zendavel.qfilehd.common.backgroundtask.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskItemDrawer;
import com.zendavel.qfilehd.common.uicomponent.BackgroundTaskListItem;

public class BackgroundQencDecodeTaskItemDrawer implements BackgroundTaskItemDrawer {
    private BackgroundQencDecodeTask mTask;
    private Context mContext;
    private static Drawable mDrawable;
    private BackgroundTaskListItem mView;

    public BackgroundQencDecodeTaskItemDrawer(BackgroundQencDecodeTask task) {
        mTask   = task;
    }

    @Override
    public View draw() {
        // Returns null until setContext has been called. Once the view is built, later changes to
        // the task's files or paths do not reach it.
        if (mView == null && mContext != null) {
            mView = new BackgroundTaskListItem(mContext, mTask.getFiles(), mTask.getFromDisplay(), mTask.getToDisplay());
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
