/*
 * Looks up the pair folder set up for a server id and remote directory. Only when such a pair
 * exists and is enabled does it ask DetectFileChange to create a compare file for it.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;

import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;

public final class UpdateDetectFileChangeRunnable implements Runnable{
    private Context mContext;
    private String serverUniqueId;
    private String remoteDir;
    private UpdateDetectFileChangeRunnable(){
        remoteDir = "";
    }
    public UpdateDetectFileChangeRunnable(Context context, String serverUniqueId, String remoteDir){
        mContext = context;
        this.serverUniqueId = serverUniqueId;
        this.remoteDir = remoteDir;
    }

    @Override
    public void run() {
        PairFolderInfo pairFolderInfo = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(serverUniqueId, remoteDir);
        // If no pair is found or the pair is disabled, run does nothing at all.
        if(pairFolderInfo != null && pairFolderInfo.isEnabled()){
            if(remoteDir.contains("qtf://")) {
                DetectFileChange.getInstance(mContext).createCompareFile(remoteDir, "/.sync", "/home/.Qsync/");
            }else {
                DetectFileChange.getInstance(mContext).createCompareFile(pairFolderInfo.localPath, "/.sync", pairFolderInfo.remotePath);
            }
        }
    }
}
