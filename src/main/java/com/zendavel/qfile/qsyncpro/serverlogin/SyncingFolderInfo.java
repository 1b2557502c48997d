/*
 * Plain holder that pairs one QsyncItem with two flags, selected and access denied; both flags
 * start false and folderInfo starts null.
 */
package com.zendavel.qfile.qsyncpro.serverlogin;

import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

public class SyncingFolderInfo {
    private QsyncItem folderInfo = null;
    private boolean isSelected = false;

    private boolean accessDenied = false;

    public QsyncItem getFolderInfo() {
        return folderInfo;
    }

    public void setFolderInfo(QsyncItem folderInfo) {
        this.folderInfo = folderInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isAccessDenied() {
        return accessDenied;
    }

    public void setAccessDenied(boolean accessDenied) {
        this.accessDenied = accessDenied;
    }
}
