/*
 * Immutable holder for one folder entry: the real name that identifies it, a name to show, and a
 * type string. No setters exist, so all three values are fixed at construction.
 */
package com.zendavel.qfile.qsyncpro.common.component;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;

public final class FolderInfo
{
    private String realName;
    private String displayName;
    private String folderType;

    /**
     * Shows the real name unchanged and takes the default folder type constant.
     */
    public FolderInfo(String realName)
    {
        this.realName = realName;
        this.displayName = realName;
        this.folderType = CommonResourceQsync.FOLDER_TYPE;
    }

    public FolderInfo(String realName, String displayName, String folderType)
    {
        this.realName = realName;
        this.displayName = displayName;
        this.folderType = folderType;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getRealName()
    {
        return realName;
    }

    public String getFolderType()
    {
        return folderType;
    }
}
