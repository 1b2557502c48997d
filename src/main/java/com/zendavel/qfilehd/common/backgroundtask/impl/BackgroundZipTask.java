/*
 * Represents one compress job running on the server, built through the nested Builder and then
 * polled and cancelled by the caller. The builder collects the session, source, destination and
 * file list, plus either a numeric pid or a string task id. A non-empty task id switches the OS
 * type to 1. queryStatus and cancel both branch on that type: type 0 goes through ZipController
 * using the pid, source and destination, and type 1 goes through QneBGTaskStatusHelper and
 * ListControllerQNE using the task id. hasCompleted reads the status that queryStatus writes into
 * the inherited state field.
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

public class BackgroundZipTask extends BackgroundTaskBase {

    private String                      from = "";
    private String                        to = "";
    /**
     * Optional labels shown instead of the raw paths; an empty value makes the display getters
     * fall back to from and to.
     */
    private String                 fromDisplay = "";
    private String                   toDisplay = "";
    private ArrayList<String>            files;
    private BackgroundZipTaskItemDrawer  mDrawer;

    public BackgroundZipTask(Builder builder) {
        super(builder.session, builder.pid, builder.startTime);

        from                = builder.from;
        to                  = builder.to;
        fromDisplay         = builder.fromDisplay;
        toDisplay           = builder.toDisplay;
        files               = builder.files;

        // One drawer is created per task, and getItemDrawer returns this same instance on every
        // call.
        mDrawer = new BackgroundZipTaskItemDrawer(this);
        mQnapOsType = builder.osType;
        taskId      = builder.taskId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFromDisplay() {
        // Example: with fromDisplay "" and from "/Public/a", this returns "/Public/a"; any
        // non-empty fromDisplay is returned instead.
        return (fromDisplay.isEmpty() ? from : fromDisplay);
    }

    public String getToDisplay() {
        return (toDisplay.isEmpty() ? to : toDisplay);
    }

    public ArrayList<String> getFiles() {
        return files;
    }

    @Override
    public void queryStatus() {
        // When a required field is missing, polling is skipped and state keeps whatever value it
        // had; see checkPrecondition.
        if (!checkPrecondition()) {
            DebugLog.log("~NO!!!");
            return;
        }

        // Any OS type other than 0 or 1 leaves state unchanged.
        switch ( getQnapOsType() ) {
            case 0: {
                // Type 0 identifies the job by the pid as a string, together with the source and
                // destination paths.
                state = ZipController.getCompressStatus(session, String.valueOf(pid), from, to);
                break;
            }
            case 1: {
                // Type 1 looks the task up by the server's unique id and the task id; a null
                // result gives a fresh NasDaemonTaskState, so state is assigned in both branches.
                qf_tasks.TaskInfo task = QneBGTaskStatusHelper.get().getTaskInfo(session.getServer().getUniqueID(), taskId);
                if ( task == null ) {
                    state = new NasDaemonTaskState();
                }
                else {
                    state = QneBGTaskStatusHelper.convert(task);
                }

                // We still need it to compare the type to know the task is done or not.
                state.setTaskType(0);
                break;
            }
        }
    }

    @Override
    public void cancel() {
        // Cancel does not run checkPrecondition, so the request is sent even for a task that
        // queryStatus would refuse to poll; other OS types do nothing.
        switch ( getQnapOsType() ) {
            case 0: {
                ZipController.cancelCompressTask(session, String.valueOf(pid), from, to);
                break;
            }
            case 1: {
                ListControllerQNE.deleteTask(session, taskId);
                break;
            }
        }
    }

    @Override
    public BackgroundTaskItemDrawer getItemDrawer() {
        return mDrawer;
    }

    public boolean hasCompleted() {
        // Status 1 is the only value treated as done; this reads the inherited state, which
        // queryStatus overwrites.
        return (state.getStatus() == 1);
    }

    private boolean checkPrecondition() {
        if (session == null) {
            return false;
        }

        // A task needs at least one identifier, either a pid of 0 or more or a non-empty task id.
        // Example: pid -1 with taskId null fails, while pid -1 with taskId "7" passes.
        if ( pid<0 && (taskId==null || taskId.isEmpty()) ) {
            return false;
        }

        if (from.isEmpty()) {
            return false;
        }

        if (to.isEmpty()) {
            return false;
        }

        // files stays null when setFileList was never called on the builder, and that fails here.
        if (files==null || files.size()==0) {
            return false;
        }

        if (startTime.isEmpty()) {
            return false;
        }

        return true;
    }

    public static class Builder {
        private QCL_Session     session     = null;
        private int             pid         = -1;
        private String          taskId;
        private String          startTime   = "";
        private String          from        = "";
        private String          to          = "";
        private String          fromDisplay = "";
        private String          toDisplay = "";
        private int             osType      = 0;   // Default: QTS
        private ArrayList<String> files;

        public Builder setSession(QCL_Session session) {
            // The builder keeps a new QCL_Session constructed from the given one instead of the
            // caller's reference.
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

        public Builder setSourceDisplay(String fromDisplay) {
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

        public Builder setFileList(ArrayList<String> list) {
            // Repeated calls replace the list rather than append to it; the given list must not be
            // null because addAll reads it.
            if (files==null) {
                files = new ArrayList<>();
            }
            else {
                files.clear();
            }

            files.addAll(list);

            return this;
        }

        public Builder setTaskId(String id) {
            // A non-empty id also forces OS type 1, and only a later setOsType call overrides
            // that; a null or empty id is ignored and leaves the type as it was.
            if (id!=null && !id.isEmpty()) {
                taskId      = id;
                osType      = 1;
            }
            return this;
        }

        public Builder setOsType(int value) {
            osType      = value;
            return this;
        }

        public BackgroundZipTask build() {
            return new BackgroundZipTask(this);
        }
    }
}
