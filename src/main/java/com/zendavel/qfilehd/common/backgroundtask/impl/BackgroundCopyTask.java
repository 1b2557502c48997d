/*
 * Represents one copy job on the server and turns the manager's poll and cancel calls into
 * matching server calls. A Builder gathers session, source and destination paths, file list, start
 * time and either a pid or a task id; a non-empty task id switches the job to the QNE branch.
 * queryStatus replaces the inherited state with a fresh status from ListController on QTS or from
 * QneBGTaskStatusHelper on QNE, but only once checkPrecondition passes, and cancel picks its
 * branch the same way.
 */
package com.zendavel.qfilehd.common.backgroundtask.impl;

import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskItemDrawer;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneBGTaskStatusHelper;
import com.zendavel.qfile.qne.jsonTypeRef.task.qf_tasks;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.ArrayList;

public class BackgroundCopyTask extends BackgroundTaskBase {
    private BackgroundCopyTaskItemDrawer mDrawer;
    private String from = "";
    private String to = "";
    private String fromDisplay = "";
    private String toDisplay = "";
    private ArrayList<String> files;

    /**
     * Defaults are pid -1, empty strings, os type 0 (QTS), and null files and task id.
     */
    public static class Builder {
        private QCL_Session session = null;
        private int pid = -1;
        private String startTime = "";
        private String from = "";
        private String to = "";
        private String fromDisplay = "";
        private String toDisplay = "";
        private ArrayList<String> files;
        private String taskId;
        private int osType = 0;

        public Builder setSession(QCL_Session session) {
            this.session = new QCL_Session(session);
            return this;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setSource(String from) {
            this.from = from;
            return this;
        }

        public Builder setDestination(String to) {
            this.to = to;
            return this;
        }

        public Builder setSourceDisplay(String from) {
            this.fromDisplay = from;
            return this;
        }

        public Builder setDestinationDisplay(String to) {
            this.toDisplay = to;
            return this;
        }

        public Builder setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setFileList(ArrayList<String> files) {
            // Replaces rather than appends: a second call clears the earlier entries, and a null
            // argument makes addAll throw.
            if(this.files == null) {
                this.files = new ArrayList<String>();
            } else {
                this.files.clear();
            }
            this.files.addAll(files);
            return this;
        }

        public Builder setTaskId(String taskId) {
            // Null or empty ids are ignored and keep the earlier id and os type; a later setOsType
            // call still overrides the QNE choice made here.
            if(taskId != null && ! taskId.isEmpty()) {
                this.taskId = taskId;
                this.osType = BackgroundTask.QNE;
            }
            return this;
        }

        public Builder setOsType(int osType) {
            this.osType = osType;
            return this;
        }

        public BackgroundCopyTask build() {
            return new BackgroundCopyTask(this);
        }
    }

    public BackgroundCopyTask(Builder builder) {
        super(builder.session, builder.pid, builder.startTime);
        this.from = builder.from;
        this.to = builder.to;
        this.fromDisplay = builder.fromDisplay;
        this.toDisplay = builder.toDisplay;
        // The builder's list object is kept, not copied, so calling setFileList again on the same
        // builder also changes this task's files.
        this.files = builder.files;
        mDrawer = new BackgroundCopyTaskItemDrawer(this);
        this.mQnapOsType = builder.osType;
        this.taskId = builder.taskId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFromDisplay() {
        // Falls back to the raw path when no display text was given; e.g. an empty fromDisplay
        // makes this return from.
        return fromDisplay.isEmpty() ? from : fromDisplay;
    }

    public String getToDisplay() {
        return toDisplay.isEmpty() ? to : toDisplay;
    }

    public ArrayList<String> getFiles() {
        return files;
    }

    @Override
    public void queryStatus() {
        // On failure the poll is skipped and state keeps whatever value the base class holds.
        if(checkPrecondition() == false) {
            return;
        }

        switch(getQnapOsType()) {
            case QTS:
                // QTS identifies the job by pid together with source and destination.
                state = ListController.getCopyStatus(session, String.valueOf(pid), from, to);
                break;
            case QNE:
                qf_tasks.TaskInfo taskInfo = QneBGTaskStatusHelper.get()
                        .getTaskInfo(session.getServer().getUniqueID(), taskId);
                // A missing task entry yields a fresh default state instead of null, so
                // setTaskType below always has an object.
                if (taskInfo == null) {
                    state = new NasDaemonTaskState();
                } else {
                    state=QneBGTaskStatusHelper.convert(taskInfo);
                }
                // The copy task marks its state with 3, while move uses 2 and delete 4.
                state.setTaskType(3);
                break;
        }
    }

    @Override
    public void cancel() {
        switch(getQnapOsType()) {
            case QTS:
                // Same pid, source and destination key as the status query.
                ListController.cancelCopyTask(session, String.valueOf(pid), from, to);
                break;
            case QNE:
                ListControllerQNE.deleteTask(session, taskId);
                break;
        }
    }

    @Override
    public BackgroundTaskItemDrawer getItemDrawer() {
        return mDrawer;
    }

    /**
     * A negative pid passes only when a task id is present, so either a QTS pid or a QNE id is
     * required; e.g. pid -1 with a task id and all other fields filled returns true. Source,
     * destination, at least one file and a start time are also required.
     */
    private boolean checkPrecondition() {
        if(session == null) {
            return false;
        }

        if( pid < 0 ) {
            if( taskId == null || taskId.isEmpty() )
                return false;
        }

        if( from.isEmpty() ) {
            return false;
        }

        if( to.isEmpty() ) {
            return false;
        }

        if(files == null || files.size() == 0) {
            return false;
        }

        if(startTime.isEmpty()) {
            return false;
        }

        return true;

    }
}
