/*
 * Holds the display fields of one smart-delete entry, copied from a QsyncItem by setData along
 * with the current search key. setData leaves syncMethod and position unchanged, so callers set
 * those themselves. getRemotePath builds the entry's full remote path from the folder flag, the
 * remote directory and the name.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete;

import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

public final class SmartDeleteItem {
    public String serverUniqueId;
    public boolean isFolder;
    public String remoteDir;
    public String localDir;
    public String fileName;
    public String modifyTime;
    public String deleteTime;
    public String fileSize;
    public EnumUtil.SyncMethod syncMethod;
    public String searchKey;
    public int position;

    public void setData(QsyncItem item, String searchKey) {
        serverUniqueId = item.getServerUniqueId();
        isFolder = item.isFolderType();
        remoteDir = item.getTargetPath();
        localDir = item.getDownloadDestPath();
        fileName = item.getName();
        modifyTime = item.getTime();
        // The delete time is the item's insert time.
        deleteTime = item.getInsertTime();
        fileSize = item.getSize();
        this.searchKey = searchKey;
    }

    public String getRemotePath() {
        // Joins the directory and the name through SyncUtils.formatPath, passing isFolder so that
        // folders and files can be formatted differently.
        return SyncUtils.formatPath(isFolder, remoteDir, fileName);
    }
}
