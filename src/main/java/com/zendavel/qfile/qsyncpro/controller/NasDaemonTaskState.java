/*
 * Holds the progress of a NAS background task as reported in a JSON reply. parse copies whichever
 * of status, pid, percent, filename, filesize and copying are present, and isSuccess, isProcessing
 * and hasCompleted judge the task from those fields. Fields never set keep their -1 or
 * empty-string defaults. taskType is never parsed, so setTaskType must be called first for move
 * and copy tasks to be judged by their own rule in isProcessing.
 */
package com.zendavel.qfile.qsyncpro.controller;

import org.json.JSONException;
import org.json.JSONObject;

public class NasDaemonTaskState {
    private int status = -1;
    private int pid = -1;
    private int percent = -1;
    private String filename = "";
    private String filesize = "";
    private int taskType = TASK_OTHER;
    private int copying = -1;

    public static final int TASK_ZIP = 0;
    public static final int TASK_UNZIP = 1;
    public static final int TASK_MOVE = 2;
    public static final int TASK_COPY = 3;
    public static final int TASK_DELETE = 4;
    public static final int TASK_OTHER = 5;

    /**
     * -43 - profile file time not the same on folder and file
     * -42 - profile file size not enough
     * -41 - file type not allow
     * -40 - file not exist in profile
     * <p>
     * -3 - failed
     * <p>
     * -2 - not enough available space
     * <p>
     * -1 - unknown
     * <p>
     *
     * 1 - success
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR_RESOURCE_FULL = -2;
    public static final int STATUS_FAILED = -3;
    public static final int STATUS_PERMISSION_DENIED = 4;
    public static final int STATUS_FILE_NOT_EXIST = 5;

    public static final int STATUS_READ_DELETABLE = 46;

    //0 TASK_START_MOVING; 1 TASK_MOVING_COMPLETE; 2 TASK_DEL_SUCCESS
    private static final int COPYING_CODE_DELETED_COMPLETE = 2;

    public static final int STATUS_PROCESSING = 6;
    public static final int STATUS_IGNORE = 7;

    // Profile new status code
    public static final int STATUS_PROFILE_FILE_EXISTENCE = -40;
    public static final int STATUS_PROFILE_FILE_TYPE = -41;
    public static final int STATUS_PROFILE_FILE_SIZE = -42;
    public static final int STATUS_PROFILE_FILE_TIME = -43;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setTaskType(int _taskType) {
        taskType = _taskType;
    }

    public int getCopying() {
        return copying;
    }

    public void setCopying(int copying) {
        this.copying = copying;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isProcessing() {
        // For move and copy tasks, status 1 with any percent below 100 counts, including the
        // default -1. Other tasks need a reported percent from 0 to 99. For example, status 1 with
        // percent -1 is processing for TASK_COPY but not for TASK_ZIP.
        if (status == STATUS_PROCESSING)
            return true;
        else if (taskType == TASK_MOVE || taskType == TASK_COPY) {
            if (status == STATUS_SUCCESS && percent < 100)
                return true;
        } else if (status == STATUS_SUCCESS && (percent > -1 && percent < 100)) {
            return true;
        }

        return false;
    }

    public boolean hasCompleted() {
        // Needs both success status and a percent of at least 100. A success reply without a
        // percent field leaves -1 and does not count as complete.
        if (status == STATUS_SUCCESS && percent >= 100)
            return true;
        else
            return false;
    }

    public void parse(String response) throws JSONException {
        // Keys missing from the reply leave the previous values, so a reused instance carries old
        // fields over. getInt throws JSONException when a value is not numeric.
        JSONObject jRootObj = new JSONObject(response);
        if (jRootObj.has("status"))
            setStatus(jRootObj.getInt("status"));
        if (jRootObj.has("pid"))
            setPid(jRootObj.getInt("pid"));
        if (jRootObj.has("percent"))
            setPercent(jRootObj.getInt("percent"));
        if (jRootObj.has("filename"))
            setFilename(jRootObj.getString("filename"));
        if (jRootObj.has("filesize"))
            setFilesize(jRootObj.getString("filesize"));
        if (jRootObj.has("copying"))
            setCopying(jRootObj.getInt("copying"));
    }

    /**
     * With status 1 and percent 100, hasCompleted returns true and isProcessing returns false for
     * every task type, and copying gets the deleted-complete code 2.
     */
    public void setStatusSuccess(int _pid) {
        setStatus(STATUS_SUCCESS);
        setPid(_pid);
        setPercent(100);
        setCopying(COPYING_CODE_DELETED_COMPLETE);
    }
}
