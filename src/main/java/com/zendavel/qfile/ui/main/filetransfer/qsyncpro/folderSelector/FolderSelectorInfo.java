/*
 * Serializable value for one row of the folder pickers, pairing what the user sees (display dir
 * and name) with the name and path the sync code works with. The constructor fixes both names; the
 * paths and all flags can change later through setters. The remote view holder picks its icon from
 * folderType, and both view holders show a back arrow when isFolderToUpperLayer is set.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import com.zendavel.qfile.qsyncpro.datastruct.QBitSet;

import java.io.Serializable;

public final class FolderSelectorInfo implements Serializable {
    public enum FolderType
    {
        TYPE_DEFAULT,
        TYPE_QSYNC,
        TYPE_ACCEPTED_TEAM_FOLDER,
    }

    /**
     * Display and real fields can differ: the remote picker shows /Qsync/... for a real path under
     * /home/.Qsync/, and the local picker shows a parent folder name for a full local path.
     */
    private String displayDir = "";
    private String displayName = "";
    private String realName = "";
    private String realPath = "";
    private boolean isFolder;
    private boolean isFolderToUpperLayer;
    private boolean isQsyncFolder = false;
    private boolean isQsyncAcceptedFolder = false;
    /**
     * Defaults to TYPE_DEFAULT, which the remote view holder draws with the plain folder icon.
     */
    private FolderType folderType = FolderType.TYPE_DEFAULT;
    /**
     * Stays null until setShareFolderStatus is called.
     */
    private QBitSet shareFolderStatus;

    public FolderSelectorInfo(String displayDir, String displayName, String realName, String realPath, boolean isFolder) {
        this.displayDir = displayDir;
        this.realName = realName;
        this.displayName = displayName;
        this.isFolder = isFolder;
        this.realPath = realPath;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getRealName() { return realName; }

    public String getRealPath() {
        return realPath;
    }
    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setDisplayDir(String displayDir)
    {
        this.displayDir = displayDir;
    }

    public String getDisplayDir() {
        return displayDir;
    }


    public boolean isFolderToUpperLayer() {
        return isFolderToUpperLayer;
    }

    public void setFolderToUpperLayer(boolean folderToUpperLayer) {
        isFolderToUpperLayer = folderToUpperLayer;
    }

    public void setQsyncFolder(boolean qsyncFolder) {
        isQsyncFolder = qsyncFolder;
    }

    public boolean isQsyncFolder() {
        return isQsyncFolder;
    }

    public FolderType getFolderType()
    {
        return this.folderType;
    }

    public void setFolderType(FolderType type)
    {
        this.folderType = type;
    }

    public boolean isQsyncAcceptedFolder() {
        return isQsyncAcceptedFolder;
    }

    public void setQsyncAcceptedFolder(boolean qsyncAcceptedFolder) {
        isQsyncAcceptedFolder = qsyncAcceptedFolder;
    }

    public QBitSet getShareFolderStatus()
    {
        return this.shareFolderStatus;
    }

    public void setShareFolderStatus(QBitSet status)
    {
        this.shareFolderStatus = status;
    }

}
