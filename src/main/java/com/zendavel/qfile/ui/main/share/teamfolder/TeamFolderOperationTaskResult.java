/*
 * Read-only outcome of a team-folder operation, as handed to
 * TeamFolderOperationTaskCallback.onCompleted. Fields are protected with no setters, so only
 * subclasses or code in this package can fill them.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.common.library.datastruct.QCL_Session;

public class TeamFolderOperationTaskResult {
    protected QsyncItem qsyncItem = null;
    protected TeamFolderInfo teamFolderInfo = null;
    protected TeamFolderOperationTaskDefineValue.ActionCode actionCode = TeamFolderOperationTaskDefineValue.ActionCode.NONE;
    /**
     * -1 until set, which differs from both SUCCESS (0) and PERMISSION_DENIED (1).
     */
    protected int actionResult = -1;
    protected QCL_Session session = null;

    public TeamFolderOperationTaskResult() {

    }

    public TeamFolderInfo getTeamFolderInfo() {
        return teamFolderInfo;
    }

    public TeamFolderOperationTaskDefineValue.ActionCode getActionCode() {
        return actionCode;
    }

    public int getActionResult() {
        return actionResult;
    }

    public QCL_Session getSession() {
        return session;
    }

    /**
     * Returns the qsyncItem field under a different name.
     */
    public QsyncItem getFileItem() {
        return qsyncItem;
    }

}
