/*
 * Represents one delete job on the server and maps the manager's poll and cancel calls to server
 * requests for QTS or QNE. Unlike the copy and move builders, this Builder can carry a starting
 * NasDaemonTaskState, given either directly or as a phone-side state copied field by field, and
 * the constructor installs it as the task's state. On QTS the poll runs only when the firmware
 * check for 4.3.0 passes and that state's pid is not -1, and cancel only when the check for 4.4.1
 * passes; otherwise both do nothing. On QNE both go through the task id.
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
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class BackgroundDeleteTask extends BackgroundTaskBase {
    private BackgroundDeleteTaskItemDrawer mDrawer;
    private String from = "";
    private String to = "";
    private String fromDisplay = "";
    private String toDisplay = "";
    private ArrayList<String> files;

    public static class Builder {
        private QCL_Session session = null;
        private int pid = -1;
        private String startTime = "";
        private String from = "";
        private String to = "";
        private String fromDisplay = "";
        private String toDisplay = "";
        private ArrayList<String> files;
        /**
         * The QTS poll reads this state's pid, so a task built without setState polls only if a
         * new NasDaemonTaskState's pid is not -1.
         */
        private NasDaemonTaskState state = new NasDaemonTaskState();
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
            // Replaces any earlier list; a null argument makes addAll throw.
            if(this.files == null) {
                this.files = new ArrayList<String>();
            } else {
                this.files.clear();
            }
            this.files.addAll(files);
            return this;
        }

        public Builder setState(NasDaemonTaskState state) {
            // Ignored once a non-empty task id is set, so the order matters: setState before
            // setTaskId keeps the given state, while the reverse keeps the default one.
            if(taskId == null || taskId.isEmpty()) {
                this.state = state;
            }
            return this;
        }

        /** The same for the task state of the older phone screens. */
        public Builder setState(com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState state) {
            // Only status, pid, percent, filename, file size and copying are carried over; the
            // result still goes through the task id rule above.
            NasDaemonTaskState tabletState = new NasDaemonTaskState();
            tabletState.setStatus(state.getStatus());
            tabletState.setPid(state.getPid());
            tabletState.setPercent(state.getPercent());
            tabletState.setFilename(state.getFilename());
            tabletState.setFilesize(state.getFilesize());
            tabletState.setCopying(state.getCopying());
            return setState(tabletState);
        }

        public Builder setTaskId(String taskId) {
            // Null or empty ids are ignored; a later setOsType call can still override the QNE
            // choice.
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

        public BackgroundDeleteTask build() {
            return new BackgroundDeleteTask(this);
        }
    }

    public BackgroundDeleteTask(Builder builder) {
        super(builder.session, builder.pid, builder.startTime);
        this.from = builder.from;
        this.to = builder.to;
        this.fromDisplay = builder.fromDisplay;
        this.toDisplay = builder.toDisplay;
        // The builder's list object is kept, not copied, so setFileList on the same builder
        // changes this task's files too.
        this.files = builder.files;
        // This replaces the state the base constructor left, so the pid check in queryStatus sees
        // the builder's state.
        this.state = builder.state;
        mDrawer = new BackgroundDeleteTaskItemDrawer(this);
        this.taskId = builder.taskId;
        this.mQnapOsType = builder.osType;
    }


    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFromDisplay() {
        // Falls back to the raw path when no display text was given.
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
        if(checkPrecondition() == false) {
            return;
        }

        switch(getQnapOsType()) {
            case QTS:
                // Once a poll returns a state whose pid is -1, later polls stop here and that
                // state stays frozen. The check reads the state's pid, while the request sends the
                // task's own pid.
                if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()) && state.getPid() != -1) {
                    state = ListController.getDeleteStatus(session, String.valueOf(pid), from);
                    DebugLog.log("getPid : " + state.getPid() + ", getCopying : " + state.getCopying() + ", status : " + state.getStatus() + ", Percent : " + state.getPercent());
                }
                break;
            case QNE:
                qf_tasks.TaskInfo taskInfo = QneBGTaskStatusHelper.get()
                        .getTaskInfo(session.getServer().getUniqueID(), taskId);
                // A missing task entry yields a fresh default state so setTaskType below has an
                // object.
                if(taskInfo == null) {
                    state = new NasDaemonTaskState();
                } else {
                    state=QneBGTaskStatusHelper.convert(taskInfo);
                }
                // Delete states are marked 4.
                state.setTaskType(4);
                break;
        }
    }

    @Override
    public void cancel() {
        switch(getQnapOsType()) {
            case QTS:
                // When this firmware check fails nothing is sent, yet the manager still notifies
                // listeners after cancel returns.
                if(QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion())) {
                    ListController.deleteDaemonTask(session, String.valueOf(pid), from, to);
                }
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
     * Only session, source, at least one file and a start time are required; destination, pid and
     * task id are not checked here.
     */
    private boolean checkPrecondition() {
        if(session == null) {
            return false;
        }

        if( from.isEmpty() ) {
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
