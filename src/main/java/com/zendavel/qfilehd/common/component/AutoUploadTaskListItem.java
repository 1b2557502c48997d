package com.zendavel.qfilehd.common.component;

import com.zendavel.qfilehd.qsync.QsyncUploadTask;

import java.util.ArrayList;

/**
 * The auto-upload strip of the tablet's main screen: the incomplete tasks queued today and
 * earlier this week. The real counts are all of them; the task lists give as many as the strip
 * shows (the display count; 0 or less shows them all).
 */
public class AutoUploadTaskListItem {
    private final ArrayList<QsyncUploadTask> mTodayTasks;
    private final ArrayList<QsyncUploadTask> mThisweekTasks;
    private int mDisplayCount = 0;

    public AutoUploadTaskListItem() {
        this(new ArrayList<QsyncUploadTask>(), new ArrayList<QsyncUploadTask>());
    }

    public AutoUploadTaskListItem(ArrayList<QsyncUploadTask> todayTasks, ArrayList<QsyncUploadTask> thisweekTasks) {
        mTodayTasks = todayTasks != null ? todayTasks : new ArrayList<QsyncUploadTask>();
        mThisweekTasks = thisweekTasks != null ? thisweekTasks : new ArrayList<QsyncUploadTask>();
    }

    public void setDisplayCount(int displayCount) {
        mDisplayCount = displayCount;
    }

    public int getTodayRealCount() {
        return mTodayTasks.size();
    }

    public int getThisweekRealCount() {
        return mThisweekTasks.size();
    }

    public ArrayList<QsyncUploadTask> getTodayTaskList() {
        return firstShown(mTodayTasks);
    }

    public ArrayList<QsyncUploadTask> getThisweekTaskList() {
        return firstShown(mThisweekTasks);
    }

    private ArrayList<QsyncUploadTask> firstShown(ArrayList<QsyncUploadTask> tasks) {
        if (mDisplayCount <= 0 || tasks.size() <= mDisplayCount)
            return new ArrayList<>(tasks);
        return new ArrayList<>(tasks.subList(0, mDisplayCount));
    }
}
