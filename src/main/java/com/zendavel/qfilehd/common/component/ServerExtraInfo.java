package com.zendavel.qfilehd.common.component;

/**
 * Per-server transfer rules kept in the server extra-info table: the copy/move, upload and
 * download overwrite policies of one server, keyed by its unique id. 999 is the copy/move
 * policy's "not chosen" value.
 */
public class ServerExtraInfo {
    private String serverUniqueId = "";
    private int copymovePolicy = 999;
    private int uploadPolicy = 0;
    private int downloadPolicy = 0;

    public void setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
    }

    public int getCopymovePolicy() {
        return copymovePolicy;
    }

    public void setCopymovePolicy(int copymovePolicy) {
        this.copymovePolicy = copymovePolicy;
    }

    public int getUploadPolicy() {
        return uploadPolicy;
    }

    public void setUploadPolicy(int uploadPolicy) {
        this.uploadPolicy = uploadPolicy;
    }

    public int getDownloadPolicy() {
        return downloadPolicy;
    }

    public void setDownloadPolicy(int downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }
}
