package com.zendavel.qfile.qsyncpro.filestation;

/** The reply of a team-folder request that starts a task on the NAS: its status and task pid. */
public class ShareMemberReturnValue {
    private int status = -1;
    private String pid = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
