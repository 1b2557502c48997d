/*
 * Builds a folder picker over the local sides of the sync pairs listed for a title, and can jump
 * straight to a given local folder. getRootList turns each pair's local path, except team folders
 * under Qsync, into a root entry in mFolderList and passes the list to updateFolderView.
 * onGoToTargetFolder finds the pair whose root contains the target, then pushes that root and each
 * ancestor in turn before opening the target with onClickSubFolder. The other overrides give fixed
 * answers to the base fragment: no NAS path, no add-folder icon, selective-sync filtering on, and
 * a layer list of just 0.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderSelectorFragmentLocalCustomRoot extends FolderSelectorFragmentLocal
{
    /**
     * Appends one entry per pair without clearing mFolderList first, so a caller that rebuilds the
     * root clears it beforehand, as onGoToTargetFolder does under mFolderListLock. Each entry
     * shows SyncUtils.getParentFolderName of the local path, while its real name and real path
     * both keep the full local path. Always returns true.
     */
    @Override
    boolean getRootList(String title, boolean needToUpdateFolderNavigationLayout)
    {
        FolderSelectorInfo folderInfo;
        ArrayList<PairFolderInfo> pairFolderList = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoLocalList(title);

        QCL_SAFFunc.getInternalStorageRoot();
        for(PairFolderInfo pairFolderInfo:pairFolderList)
        {
            if(pairFolderInfo.isTeamFolderUnderQsync)
            {
                continue;
            }

            {
                String displayDir = SyncUtils.getParentFolderName(pairFolderInfo.localPath);
                String realPath = pairFolderInfo.localPath;
                String realName = realPath;
                String displayName = displayDir;
                folderInfo = new FolderSelectorInfo(displayDir, displayName, realName, realPath, true);
                mFolderList.add(folderInfo);
            }
        }
        {
            FolderSelectorInfo emptyFolderInfo = null;
            // Passes the top of the navigation stack, or null when the stack is empty, together
            // with the rebuilt root list.
            emptyFolderInfo =  (getFolderFileListInterface().getFolderInfoStack().size() > 0)?getFolderFileListInterface().getFolderInfoStack().lastElement() : null;
            updateFolderView(needToUpdateFolderNavigationLayout, null, emptyFolderInfo , mFolderList);
        }
        return true;
    }

    /**
     * Returns false on every path; a target that no longer exists falls back to a freshly rebuilt
     * root list.
     */
    @Override
    boolean onGoToTargetFolder(String title, String selectFolderDir)
    {
        QCL_File selectFile = new QCL_File(mContext,selectFolderDir);
        if(!selectFile.exists())
        {
            synchronized (mFolderListLock)
            {
                mFolderList.clear();
            }
            getRootList(title, true);
            return false;
        }

        ArrayList<PairFolderInfo> pairFolderList = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoLocalList(title);
        FolderSelectorInfo folderInfo = null;
        String lastViewPath = "";

        QCL_SAFFunc.getInternalStorageRoot();
        // After this loop, folderInfo and lastViewPath hold the first pair whose path, after
        // formatDir, is a prefix of selectFolderDir. If no pair matches, they hold the last pair seen.
        for(PairFolderInfo pairFolderInfo:pairFolderList)
        {
            if(pairFolderInfo.isTeamFolderUnderQsync)
            {
                continue;
            }

            {
                String displayDir = SyncUtils.getParentFolderName(pairFolderInfo.localPath);
                lastViewPath = pairFolderInfo.localPath;
                String realPath = lastViewPath;
                folderInfo = new FolderSelectorInfo(displayDir, displayDir, lastViewPath, lastViewPath, true);
                // A prefix test on formatted paths, so a target anywhere below a pair root matches
                // that pair; the first match calls updateFolderView with no list and stops the
                // loop.
                if(SyncUtils.formatDir(selectFolderDir).startsWith(SyncUtils.formatDir(realPath)))
                {
                    FolderSelectorInfo emptyFolderInfo = null;
                    emptyFolderInfo =  (getFolderFileListInterface().getFolderInfoStack().size() > 0)?getFolderFileListInterface().getFolderInfoStack().lastElement() : null;
                    updateFolderView(true, null, emptyFolderInfo, null);
                    break;
                }
            }
        }

        // Raw string equality: a target that is itself a pair root opens that pair directly, while
        // a target that differs from the root only in formatting takes the else branch.
        if(selectFolderDir.equals(lastViewPath))
        {
            if(folderInfo != null)
            {
                onClickSubFolder(folderInfo);
            }
            return false;
        }
        else
        {
            FolderSelectorInfo selectedFolderInfo = null;
            List<FolderSelectorInfo> folderInfoList = new ArrayList<>();
            {
                //Create the selected folderInfo
                QCL_File fileInRemote = new QCL_File(mContext, selectFolderDir);
                selectedFolderInfo = new FolderSelectorInfo(fileInRemote.getName(),fileInRemote.getName(), fileInRemote.getName(), SyncUtils.formatDir(fileInRemote.getPath()), true);

                //Find the parent folder of selected folderInfo
                String parentDir = fileInRemote.getParent();
                // Walks upward from the target's parent, recording each ancestor, until the
                // formatted parent equals the formatted pair root, which is recorded before the
                // break. Example: root /sdcard/Sync and target /sdcard/Sync/a/b give selected
                // entry b and a list of a then Sync, pushed as Sync then a. If no ancestor
                // matches, the walk ends when getParent returns null.
                while(parentDir != null)
                {
                    QCL_File remoteParent = new QCL_File(mContext,parentDir);
                    folderInfoList.add(new FolderSelectorInfo(remoteParent.getName(),remoteParent.getName(),remoteParent.getName(), SyncUtils.formatDir(remoteParent.getPath()),true));
                    if(SyncUtils.formatDir(lastViewPath).equals(SyncUtils.formatDir(parentDir)))
                    {
                        break;
                    }
                    parentDir = remoteParent.getParent();
                }
            }

            // Ancestors are pushed in reverse of the order they were collected, pair root first,
            // before the selected folder is opened.
            for(int i = folderInfoList.size() - 1; i >= 0; i--)
            {
                updateFolderView(true, folderInfoList.get(i),null,null);
            }
            onClickSubFolder(selectedFolderInfo);
            return false;
        }
    }

    @Override
    String getNasRealPath(FolderSelectorInfo folderSelectorInfo)
    {
        // Local entries have no NAS path, so an empty string comes back for every entry.
        return "";
    }

    @Override
    List<Integer> disableSelectButtonByFolderLayer()
    {
        // Arrays.asList gives a fixed-size list holding only layer 0.
        return Arrays.asList(0);
    }

    @Override
    boolean isShowAddFolderIcon()
    {
        return false;
    }

    @Override
    boolean isFilterFolderBySelectiveSyncRule()
    {
        return true;
    }

}
