/*
 * Mutable holder for one file-transfer list row: server identity and name, user, pair-folder sync
 * status, file status, error code, texts and icon flags, item type and list group. Both
 * constructors assign the same fields, except that only the first sets listGroupId.
 */
package com.zendavel.qfile.ui.main.filetransfer;

import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;

public final class FileTransferTypeItem {
    public String serverUniqueId;
    public String serverName;
    public String userName;
    public int fileStatus;
    public int errorCode;
    public String statusMessage;
    /**
     * Starts true and neither constructor changes it.
     */
    public boolean isMessageValueByStatus = true;
    public String lastSyncTime;
    public boolean isShowMoreIcon;
    /**
     * Never set by a constructor, so it is false unless assigned later.
     */
    public boolean isShowInfoIcon;
    public int itemType;
    public EnumUtil.PAIR_FOLDER_STATUS syncStatus;
    /**
     * Stays 0 when an item is built with the shorter constructor.
     */
    public int listGroupId;

    public FileTransferTypeItem(
                                int itemType, int listGroupId
            , String statusMessage
            , String lastSyncTime
            , String serverUniqueId
            , String serverName
            , String userName
            , EnumUtil.PAIR_FOLDER_STATUS syncStatus
            , boolean isShowMoreIcon
            , int fileStatus
            , int errorCode)
    {
        this.itemType = itemType;
        this.listGroupId = listGroupId;
        this.statusMessage = statusMessage;
        this.lastSyncTime = lastSyncTime;
        this.serverUniqueId = serverUniqueId;
        this.serverName = serverName;
        this.userName = userName;
        this.syncStatus = syncStatus;
        this.isShowMoreIcon = isShowMoreIcon;
        this.fileStatus = fileStatus;
        this.errorCode = errorCode;
    }
    /**
     * Same as the first constructor without listGroupId, so items built this way all share group
     * 0.
     */
    public FileTransferTypeItem(
                                int itemType
            , String statusMessage
            , String lastSyncTime
            , String serverUniqueId
            , String serverName
            , String userName
            , EnumUtil.PAIR_FOLDER_STATUS syncStatus
            , boolean isShowMoreIcon
            , int fileStatus
            , int errorCode)
    {
        this.itemType = itemType;
        this.statusMessage = statusMessage;
        this.lastSyncTime = lastSyncTime;
        this.serverUniqueId = serverUniqueId;
        this.serverName = serverName;
        this.userName = userName;
        this.syncStatus = syncStatus;
        this.isShowMoreIcon = isShowMoreIcon;
        this.fileStatus = fileStatus;
        this.errorCode = errorCode;
    }
}
