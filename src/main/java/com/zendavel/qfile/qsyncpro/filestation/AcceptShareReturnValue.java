package com.zendavel.qfile.qsyncpro.filestation;

/** The reply of accepting a team-folder invitation: its status and the folder it landed in. */
public class AcceptShareReturnValue {
    private int status = -1;
    private String filePath = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
