/*
 * Follows the album controller's pattern, keyed by a folder type. Each call forwards the type
 * given at construction to QCL_AutoUploadSelectDatabaseManager, and folders are stored as
 * QCL_DeviceAlbumItem rows.
 */
package com.lanmetro.common.library.dbcontroller;

import android.content.Context;

import com.lanmetro.common.library.database.QCL_AutoUploadSelectDatabaseManager;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;

import java.util.ArrayList;

/**
 * The stored monitored folders of one folder type (the type given at construction).
 */
public class QCL_AutoUploadMonitorFolderSelectController {
    private final QCL_AutoUploadSelectDatabaseManager mDatabaseManager;
    private final int mFolderType;

    public QCL_AutoUploadMonitorFolderSelectController(Context context, int folderType) {
        mDatabaseManager = new QCL_AutoUploadSelectDatabaseManager(context);
        mFolderType = folderType;
    }

    /**
     * Despite its name, returns the stored items of this controller's folder type.
     */
    public ArrayList<QCL_DeviceAlbumItem> getAlbumItemListFromDB() {
        return mDatabaseManager.query(mFolderType);
    }

    public void newMonitorFolderToDB(QCL_DeviceAlbumItem folderItem) {
        mDatabaseManager.insert(mFolderType, folderItem);
    }

    /**
     * Passes null as the id, the same call the album controller uses to clear every item of its
     * type.
     */
    public void deleteAllMonitorFolderFromDB() {
        mDatabaseManager.delete(mFolderType, null);
    }
}
