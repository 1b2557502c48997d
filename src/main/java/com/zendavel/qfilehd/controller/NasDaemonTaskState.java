/*
 * Holds the progress of one server-side file task, filled from the daemon's JSON reply by parse or
 * set directly by setStatusSuccess. Status and percent together decide the derived states:
 * isProcessing and hasCompleted read the raw percent, while getPercent gives callers a value
 * clamped to 0..100. The task type, set from an operation code through transferTaskType, changes
 * how isProcessing treats a percent that was never reported. Fields keep their defaults (unknown
 * status, -1 numbers, empty strings) until a reply or a setter supplies them.
 */
package com.zendavel.qfilehd.controller;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NasDaemonTaskState {

	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_DELETE_SUCCESS = 2; // Delete success.
	public static final int STATUS_FAILED = -3;
	public static final int STATUS_ERROR_RESOURCE_FULL = -2;
	
	public static final int STATUS_PERMISSION_DENIED = 4;
	public static final int STATUS_FILE_NOT_EXIST = 5;
	public static final int STATUS_PROCESSING = 6;
	
	public static final int STATUS_REMOTE_FOLDER_ACCOUNT_PASSWD_ERROR = 40;
	public static final int STATUS_REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR = 46;
	
	private int status = STATUS_UNKNOWN;
	private int pid = -1;
	/**
	 * -1 marks a percent the daemon has not reported. It is stored raw and only clamped on read.
	 */
	private int percent = -1;
	private String filename = "";
	private String filesize = "";
	private int taskType = TASK_OTHER;
	private int copying = -1;
	private int err_code = -1;
	private String taskId = "";

	public static final int TASK_ZIP = 0;
	public static final int TASK_UNZIP = 1;
	public static final int TASK_MOVE = 2;
	public static final int TASK_COPY = 3;
	public static final int TASK_QENC_ENCRYPE = 5;
	public static final int TASK_QENC_DECRYPE = 6;
	public static final int TASK_OTHER = 4;
	
	public int getStatus() {
		return status;
	}

	public void setTaskType(int type){
		taskType = type;
	}
	
	public void setTaskTransferType(int opCode){
		taskType = transferTaskType(opCode);
	}
	
	public int getTaskType(){
		return taskType;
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
	
	public String getTaskId(){
		return taskId;
	}
	
	public void setTaskId(String taskId){
		this.taskId = taskId;
	}

	/**
	 * Clamps for display, so a stored -1 reads as 0 and 150 reads as 100. Use hasCompleted or
	 * isProcessing, not this value, to decide the task's state.
	 */
	public int getPercent() {
		if(percent < 0){
			return 0;
		}else if(percent > 100){
			return 100;
		}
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
	
	public int getCopying(){
		return copying;
	}
	
	public void setCopying(int copying){
		this.copying = copying;
	}
	
	public int getErrCode(){
		return err_code;
	}
	
	public void setErrCode(int err_code){
		this.err_code = err_code;
	}

	public boolean isSuccess() {
		if (status == STATUS_SUCCESS) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Move and copy count a success status with percent -1 as still running, because they only
	 * check percent < 100. Other task types need a reported percent between 0 and 99. Example:
	 * status 1 with percent -1 is processing for TASK_COPY but not for TASK_ZIP.
	 */
	public boolean isProcessing(){
		if(status == STATUS_PROCESSING){
			return true;
		}else{
			if(taskType == TASK_MOVE || taskType == TASK_COPY){
				if(status == STATUS_SUCCESS && percent < 100){
					return  true;
				}else{
					return false;
				}
			}else{
				if(status == STATUS_SUCCESS && percent > -1 && percent < 100){
					return true;
				}else{
					return false;
				}
			}
		}
	}
	
	/**
	 * Needs both a success status and a percent of at least 100, so a failed status with percent
	 * 100 is not completed.
	 */
	public boolean hasCompleted(){
		if(status == STATUS_SUCCESS && percent >= 100){
			return true;
		}
		return false;
	}

	/**
	 * Null or empty content leaves the state untouched, and keys absent from the reply keep their
	 * previous values. Malformed JSON, or a non-numeric value where an int is read, throws
	 * JSONException, possibly after earlier keys were already applied.
	 */
	public void parse(String daemonContent) throws JSONException {
		if(TextUtils.isEmpty(daemonContent)){
			return;
		}
		JSONObject json = new JSONObject(daemonContent);
		if(json.has("status")){
			setStatus(json.getInt("status"));
		}
		if(json.has("pid")){
			setPid(json.getInt("pid"));
		}
		if(json.has("percent")){
			setPercent(json.getInt("percent"));
		}
		if(json.has("filename")){
			setFilename(json.getString("filename"));
		}
		if(json.has("filesize")){
			setFilesize(json.getString("filesize"));
		}
		int copy = -1;
		if(json.has("copying")){
			copy = json.getInt("copying");
			setCopying(copy);
		}
		// Without err_code, the error code is taken from copying. When copying is also absent, the
		// error code is reset to -1 rather than kept.
		if(json.has("err_code")){
			setErrCode(json.getInt("err_code"));
		}else{
			setErrCode(copy);
		}
	}
	
	/**
	 * Sets percent to 100 with a success status, so afterwards hasCompleted returns true and
	 * isProcessing returns false.
	 */
	public void setStatusSuccess(int pid){
		setStatus(STATUS_SUCCESS);
		setPid(pid);
		setPercent(100);
		setCopying(2);
		setErrCode(-1);
	}
	
	/**
	 * Only maps and returns the type; the taskType field changes through setTaskTransferType. Code
	 * 12 gives TASK_MOVE and 11 gives TASK_COPY, and codes outside the six cases, such as 0, give
	 * TASK_OTHER.
	 */
	public int transferTaskType(int opCode){
		int taskType = TASK_OTHER;
		switch(opCode){
		case 21:
			taskType = TASK_ZIP;
			break;
		case 22:
			taskType = TASK_UNZIP;
			break;
		case 12:
			taskType = TASK_MOVE;
			break;
		case 11:
			taskType = TASK_COPY;
			break;
		case 33:
			taskType = TASK_QENC_ENCRYPE;
			break;
		case 34:
			taskType = TASK_QENC_DECRYPE;
			break;
		default:
			break;
		}
		return taskType;
	}
}
