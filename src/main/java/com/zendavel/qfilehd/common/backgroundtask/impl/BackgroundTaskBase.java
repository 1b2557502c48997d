/*
 * Holds the fields shared by the concrete background tasks: session, pid, start time, the last
 * polled NasDaemonTaskState, a list item id, the OS type and a task id. Subclass constructors set
 * the OS type and task id. Subclasses override queryStatus, cancel and getItemDrawer, whose
 * versions here do nothing or return null.
 */
package com.zendavel.qfilehd.common.backgroundtask.impl;

import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskItemDrawer;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.lanmetro.common.library.datastruct.QCL_Session;

public class BackgroundTaskBase implements BackgroundTask{
    protected QCL_Session session       = new QCL_Session();
    protected int         pid           = -1;
    protected String      startTime     = "";
    protected NasDaemonTaskState state  = new NasDaemonTaskState();
    protected int itemId = -1;
    protected int mQnapOsType                = 0;
    protected String taskId                  = "";

    /**
     * A single static counter shared by every subclass. Each constructor call takes its current
     * value and then increments it, so the first task gets item id 0 and the next gets 1, until
     * setItemId replaces the value.
     */
    protected static int itemReferenceCount = 0;

    public BackgroundTaskBase(QCL_Session session, int pid, String startTime) {
        this.session = session;
        this.pid = pid;
        this.startTime = startTime;
        itemId = itemReferenceCount++;
    }

    public QCL_Session getSession(){
        // Hands out a new QCL_Session built from the stored one, not the stored instance.
        return new QCL_Session(this.session);
    }

    public int getPid(){
        return pid;
    }

    public String getStartTime(){
        return startTime;
    }

    public NasDaemonTaskState getState(){
        return state;
    }

    public void setState(NasDaemonTaskState state){
        this.state = state;
    }

    public boolean isProcessing() {
        // Delegates to the state from the last poll, or to the default state if none was stored.
        return state.isProcessing();
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int id) {
        itemId = id;
    }

    @Override
    public int getQnapOsType() {
        return mQnapOsType;
    }

    public void setQnapOsType(int osType) {
        this.mQnapOsType = osType;
    }

    public String getTaskId(){
        return taskId;
    }

    public void setTaskId(String taskId){
        this.taskId = taskId;
    }

    @Override
    public void queryStatus() {}

    @Override
    public void cancel() {}

    @Override
    public BackgroundTaskItemDrawer getItemDrawer() {
        return null;
    }

}
