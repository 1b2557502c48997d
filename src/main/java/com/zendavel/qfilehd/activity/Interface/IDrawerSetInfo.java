package com.zendavel.qfilehd.activity.Interface;

import android.graphics.drawable.Drawable;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.LinkedList;

/**
 * The host screen of a file list with a folder drawer: the list fragments tell it which folder
 * they are in (by path segments), ask it to go back to the root or up some levels, set its title,
 * show a file's details and the auto-upload status, the NAS's name and account, and its drawers.
 */
public interface IDrawerSetInfo {
    QCL_Server getServer();

    void setTitle(String title);

    void setServerName(String name);

    void setServerAccount(String account);

    boolean isDrawersOpen();

    void closeDrawers();

    void setDisplayFixSlideMenuOnLandscapeMode(boolean enable);

    void goToRoot();

    void goToSelectFolder(LinkedList<String> pathSegmentList, int currentSegmentLevel, String filteredType);

    void jumpToSelectFolder(int jumpLevel);

    void notifyFileInfoClick(boolean isShowDetails, int position, FileItem fileItem, Drawable icon, QCL_Server server,
                             QCL_Session session, boolean option);

    void enableAutoUploadStatus(boolean enable);
}
