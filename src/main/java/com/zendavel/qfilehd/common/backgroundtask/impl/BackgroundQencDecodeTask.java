/*
 * Tracks one job running on the server over a list of files as a background task. A Builder
 * collects the session, pid or task id, source and destination paths, display names, start time,
 * file list and initial state, and the constructor moves them into the task and creates its
 * list-item drawer. queryStatus polls either ListController or QneBGTaskStatusHelper, chosen by
 * the OS type, and overwrites the inherited state field. cancel asks the same backend to delete
 * the job. hasCompleted and the inherited isProcessing only read the state stored by the last
 * poll, so callers have to poll before they check.
 */
package com.zendavel.qfilehd.common.backgroundtask.impl;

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

public class BackgroundQencDecodeTask extends BackgroundTaskBase {
    private String from             = "";
    private String to               = "";
    private String fromDisplay      = "";
    private String toDisplay        = "";
    /**
     * Stays null unless the builder's setFileList was called, and queryStatus refuses to poll
     * while it is null or empty.
     */
    private ArrayList<String> files;
    private BackgroundQencDecodeTaskItemDrawer mDrawer;

    public BackgroundQencDecodeTask(Builder builder) {
        super(builder.session, builder.pid, builder.startTime);
        from              = builder.from;
        to                = builder.to;
        fromDisplay       = builder.fromDisplay;
        toDisplay         = builder.toDisplay;
        files             = builder.files;
        state             = builder.state;
        mDrawer           = new BackgroundQencDecodeTaskItemDrawer(this);
        // Selects the backend for queryStatus and cancel: 0 uses ListController, 1 uses the
        // task-id calls, and any other value makes both methods do nothing.
        mQnapOsType       = builder.osType;
        taskId            = builder.taskId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFromDisplay() {
        // Falls back to the raw path when no display name was given, e.g. from "/a/b" with
        // fromDisplay "" returns "/a/b".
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
        // When a required field is missing the state is left as it was, so the last polled or
        // built state stays visible.
        if (false == checkPrecondition()) {
            DebugLog.log("~NO!!!");
            return;
        }
        switch (getQnapOsType()){
            case 0: {
                // The pid is sent as a decimal string together with both paths and the action code
                // 34, and the returned object replaces the whole state.
                state = ListController.getActionTaskStatus(session, String.valueOf(pid), from, to, 34);
            }break;
            case 1: {
                // The lookup is keyed by the server's unique id plus taskId. When nothing is
                // found, a fresh default state is stored instead of keeping the stale one.
                qf_tasks.TaskInfo info = QneBGTaskStatusHelper.get().getTaskInfo(session.getServer().getUniqueID(), taskId);
                if (null == info) {
                    state = new NasDaemonTaskState();
                }
                else {
                    state = QneBGTaskStatusHelper.convert(info);
                }
                // The task type is set after both branches, so a default state from a failed
                // lookup also carries type 6.
                state.setTaskType(6);
            }break;
        }
    }

    @Override
    public void cancel() {
        switch (getQnapOsType()){
            case 0:{
                // The delete request is sent only when validNASFWversion accepts the session
                // firmware against "4.4.1". Otherwise cancel does nothing for OS type 0.
                if (QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion())) {
                    ListController.deleteDaemonTask(session, String.valueOf(pid), from, to);
                }
            }break;
            case 1:{
                ListControllerQNE.deleteTask(session,taskId);
            }break;
        }
    }

    @Override
    public BackgroundTaskItemDrawer getItemDrawer() {
        return mDrawer;
    }

    public boolean hasCompleted() {
        // Compares the status of the last stored state with 1, so it stays false until a poll or
        // the builder's state says otherwise.
        return state.getStatus() == 1;
    }

    public static class Builder{
        private QCL_Session session     = null;
        /**
         * -1 means no pid. checkPrecondition then requires a non-empty taskId instead.
         */
        private int         pid         = -1;
        private String      startTime   = "";
        private String      from        = "";
        private String      to          = "";
        private String      fromDisplay = "";
        private String          toDisplay   = "";
        private ArrayList<String> files;
        private NasDaemonTaskState state  = new NasDaemonTaskState();
        private int osType = 0;
        private String taskId;

        /**
         * A non-empty id also switches the OS type to 1, and null or "" changes nothing. Call
         * order matters: setTaskId("x").setOsType(0) ends with type 0.
         */
        public Builder setTaskId(String taskId){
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

        public Builder setSession(QCL_Session session) {
            // Stores a new QCL_Session built from the argument, so the task does not hold the
            // caller's instance.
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

        public Builder setSourceDisplay(String fromDisplay){
            this.fromDisplay = fromDisplay;
            return this;
        }

        public Builder setDestinationDisplay(String toDisplay) {
            this.toDisplay = toDisplay;
            return this;
        }

        public Builder setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Replaces any earlier contents with the elements of list, so later changes to the
         * caller's list do not reach the task. A null list makes addAll throw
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

        public Builder setState(NasDaemonTaskState state) {
            this.state = state;
            return this;
        }

        public BackgroundQencDecodeTask build() {
            return new BackgroundQencDecodeTask(this);
        }
    }

    /**
     * Passes only with a session, either pid >= 0 or a non-empty taskId, non-empty from, to and
     * startTime, and at least one file. For example, pid -1 with taskId "t1" passes, but pid -1
     * with no taskId fails.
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
