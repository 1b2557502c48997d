package com.zendavel.qfile.qsyncpro.filestation;

/** The reply of a team-folder request: its status and whether the NAS reported success. */
public class SharePolicyReturnValue {
    private int status = -1;
    private boolean success = false;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
