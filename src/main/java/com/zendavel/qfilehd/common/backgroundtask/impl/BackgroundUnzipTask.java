/*
 * Tracks one extract job on the server for a list of files. A Builder gathers session, pid or task
 * id, paths, display names, start time and files, and the constructor moves them into the task and
 * creates its drawer. The state begins as the default from the base class, because this builder
 * has no state setter. queryStatus replaces it through ZipController or QneBGTaskStatusHelper,
 * chosen by the OS type, and cancel stops the job through the matching backend. hasCompleted
 * reflects only the most recent poll.
 */
package com.zendavel.qfilehd.common.backgroundtask.impl;

import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskItemDrawer;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.controller.ZipController;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneBGTaskStatusHelper;
import com.zendavel.qfile.qne.jsonTypeRef.task.qf_tasks;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class BackgroundUnzipTask extends BackgroundTaskBase {
    private String from             = "";
    private String to               = "";
    private String fromDisplay      = "";
    private String toDisplay        = "";
    /**
     * Null until the builder's setFileList runs, and queryStatus will not poll while it is null or
     * empty.
     */
    private ArrayList<String> files;
    private BackgroundUnzipTaskItemDrawer mDrawer;

    public BackgroundUnzipTask(Builder builder) {
        super(builder.session, builder.pid, builder.startTime);
        from              = builder.from;
        to                = builder.to;
        fromDisplay       = builder.fromDisplay;
        toDisplay         = builder.toDisplay;
        files             = builder.files;
        mDrawer           = new BackgroundUnzipTaskItemDrawer(this);
        // 0 selects the ZipController calls, 1 selects the task-id calls, and other values make
        // queryStatus and cancel do nothing.
        mQnapOsType       = builder.osType;
        taskId            = builder.taskId;
    }

    public String getFrom(){
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFromDisplay() {
        // Uses the raw path whenever no display name was set, e.g. fromDisplay "" with from
        // "/in.zip" gives "/in.zip".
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
        // When the check fails the state stays as it was, which before any poll is the base
        // default.
        if (false == checkPrecondition()) {
            DebugLog.log("~NO!!!");
            return;
        }
        switch (getQnapOsType()){
            case 0: {
                // The pid is passed as a decimal string with both paths and the flag true, and the
                // returned state replaces the current one.
                state = ZipController.getExtractStatus(session, String.valueOf(pid), from, to, true);
            }break;
            case 1:{
                // The lookup uses the server's unique id and taskId. When no entry is found a new
                // default state is stored.
                qf_tasks.TaskInfo info = QneBGTaskStatusHelper.get().getTaskInfo(session.getServer().getUniqueID(), taskId);
                if (null == info){
                    state = new NasDaemonTaskState();
                }
                else {
                    state = QneBGTaskStatusHelper.convert(info);
                }
                // Type 1 is applied to either result, including the default state from a failed
                // lookup.
                state.setTaskType(1);
            }break;
        }
    }

    @Override
    public void cancel() {
        switch (getQnapOsType()){
            case 0:{
                // Unlike the encode and decode tasks, this cancel request has no firmware check
                // and is always sent for OS type 0.
                ZipController.cancelExtractTask(session, String.valueOf(pid), from, to);
            }break;
            case 1:{
                ListControllerQNE.deleteTask(session,taskId);
            }
        }
    }

    @Override
    public BackgroundTaskItemDrawer getItemDrawer() {
        return mDrawer;
    }

    public boolean hasCompleted() {
        // True only when the last stored status equals 1.
        return state.getStatus() == 1;
    }

    public static class Builder{
        private QCL_Session session             = null;
        private int         pid                 = -1;
        private String      startTime           = "";
        private String      from                = "";
        private String      to                  = "";
        private String      fromDisplay         = "";
        private String      toDisplay           = "";
        private int         osType              = 0;
        /**
         * Stays null unless setTaskId gets a non-empty id. With pid also -1, queryStatus will
         * refuse to poll.
         */
        private String      taskId              = null;
        private ArrayList<String> files;

        public Builder setTaskId(String taskId){
            // A non-empty id also sets the OS type to 1. Calling setOsType afterwards overrides
            // that.
            if (null != taskId && !taskId.isEmpty()){
                this.taskId = taskId;
                this.osType = 1;
            }
            return this;
        }

        public Builder setOsType(int osType){
            this.osType = osType;
            return this;
        }

        public Builder setSession(QCL_Session session){
            // Stores a new QCL_Session built from the argument.
            this.session = new QCL_Session(session);
            return this;
        }

        public Builder setPid(int pid){
            this.pid = pid;
            return this;
        }

        public Builder setSource(String from){
            this.from = from;
            return this;
        }

        public Builder setDestination(String to){
            this.to = to;
            return this;
        }

        public Builder setSourceDisplay(String fromDisplay){
            this.fromDisplay = fromDisplay;
            return this;
        }

        public Builder setDestinationDisplay(String toDisplay){
            this.toDisplay = toDisplay;
            return this;
        }

        public Builder setStartTime(String startTime){
            this.startTime = startTime;
            return this;
        }

        /**
         * Replaces any earlier contents with the given elements. A null list makes addAll throw
         * NullPointerException.
         */
        public Builder setFileList(ArrayList<String> list) {
            if (null == files) {
                files = new ArrayList<>();
            }
            else {
                files.clear();
            }
            files.addAll(list);
            return this;
        }

        public BackgroundUnzipTask build() {
            return new BackgroundUnzipTask(this);
        }
    }

    /**
     * Requires a session, a pid of 0 or more or a non-empty taskId, non-empty from, to and
     * startTime, and at least one file. For example, pid -1 with taskId null fails.
     */
    private boolean checkPrecondition() {
        if (null == session)    return false;
        if (pid < 0 && (null == taskId || taskId.isEmpty())) return false;
        if (from.isEmpty())     return false;
        if (to.isEmpty())       return false;
        if (null == files || files.size() == 0) return false;
        if (startTime.isEmpty())return false;
        return true;
    }
}
