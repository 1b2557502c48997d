/*
 * Listener an operation task notifies when it starts, is cancelled or completes.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

public interface TeamFolderOperationTaskCallback {
    public void onPreparing();
    public void onCancelled();
    public void onCompleted(TeamFolderOperationTaskResult result);

}
