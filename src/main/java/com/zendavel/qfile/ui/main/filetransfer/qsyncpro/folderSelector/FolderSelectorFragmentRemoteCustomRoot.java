/*
 * Builds the root layer of a remote folder picker from the remote sides of the sync pairs for a
 * title, leaving deeper navigation to FolderSelectorFragmentRemote. getRootList maps each pair's
 * remote path, except team folders under Qsync, to a display path, adds it to mFolderList and
 * sorts the list under mFolderListLock before passing it to updateFolderView. getNasRealPath hands
 * back each entry's real remote path unchanged.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;

import java.util.ArrayList;
import java.util.Collections;

public class FolderSelectorFragmentRemoteCustomRoot extends FolderSelectorFragmentRemote
{
    @Override
    boolean getRootList(String title, boolean needToUpdateFolderNavigationLayout)
    {
        FolderSelectorInfo folderInfo;
        ArrayList<PairFolderInfo> pairFolderList = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(title);

        synchronized (mFolderListLock)
        {
            for(PairFolderInfo pairFolderInfo:pairFolderList)
            {
                if(pairFolderInfo.isTeamFolderUnderQsync)
                {
                    continue;
                }

                {
                    String displayDir = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(mContext,title,true, pairFolderInfo.remotePath);
                    String realPath = pairFolderInfo.remotePath;
                    String displayName;

                    // The home Qsync root is shown as the formatted /Qsync with the name Qsync and
                    // flagged as the Qsync folder below; any other path with the Qsync prefix has
                    // its first /home/.Qsync/ rewritten to /Qsync/ in the display path, while the
                    // real path stays the remote path.
                    if(realPath.equals("/home/.Qsync/"))
                    {
                        displayDir = SyncUtils.formatDir("/Qsync");
                        displayName = "Qsync";
                    }
                    else
                    {
                        if(TeamFolderManager.isQsyncPrefix(realPath))
                        {
                            displayDir = displayDir.replaceFirst("/home/.Qsync/","/Qsync/");
                        }
                        displayName = displayDir;
                    }

                    folderInfo = new FolderSelectorInfo(displayDir, displayName, realPath, realPath, true);
                    if(realPath.equals("/home/.Qsync/"))
                    {
                        folderInfo.setQsyncFolder(true);
                    }

                    mFolderList.add(folderInfo);
                }
            }
            // The sort runs inside the same lock as the additions, so adding and ordering happen
            // as one step under mFolderListLock.
            Collections.sort(mFolderList, mComparator);
        }
        {
            FolderSelectorInfo emptyFolderInfo = null;
            emptyFolderInfo =  (getFolderFileListInterface().getFolderInfoStack().size() > 0)?getFolderFileListInterface().getFolderInfoStack().lastElement() : null;
            updateFolderView(needToUpdateFolderNavigationLayout, null, emptyFolderInfo , mFolderList);
        }
        return true;
    }

    @Override
    String getNasRealPath(FolderSelectorInfo folderSelectorInfo)
    {
        return folderSelectorInfo.getRealPath();
    }

    @Override
    boolean isShowAddFolderIcon()
    {
        return false;
    }
}
