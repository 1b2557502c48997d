/*
 * Wraps QCL_AutoUploadSelectDatabaseManager for one album type, fixed at construction. Every
 * query, insert and delete passes that type, so a controller only works on rows of its own type.
 */
package com.lanmetro.common.library.dbcontroller;

import android.content.Context;

import com.lanmetro.common.library.database.QCL_AutoUploadSelectDatabaseManager;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;

import java.util.ArrayList;

/**
 * The stored albums of one album type (the type given at construction).
 */
public class QCL_AutoUploadAlbumSelectController {
    private final QCL_AutoUploadSelectDatabaseManager mDatabaseManager;
    private final int mAlbumType;

    public QCL_AutoUploadAlbumSelectController(Context context, int albumType) {
        // Each controller makes its own manager from the given context.
        mDatabaseManager = new QCL_AutoUploadSelectDatabaseManager(context);
        mAlbumType = albumType;
    }

    public ArrayList<QCL_DeviceAlbumItem> getAlbumItemListFromDB() {
        return mDatabaseManager.query(mAlbumType);
    }

    public void newAlbumItemToDB(QCL_DeviceAlbumItem albumItem) {
        mDatabaseManager.insert(mAlbumType, albumItem);
    }

    /**
     * A null bucket id does nothing here; null is the very value deleteAllAlbumItemFromDB passes
     * to the same delete call.
     */
    public void deleteAlbumItemFromDB(String bucketId) {
        if (bucketId != null)
            mDatabaseManager.delete(mAlbumType, bucketId);
    }

    /**
     * Passes null as the bucket id, the case the guard in deleteAlbumItemFromDB keeps out of
     * single deletes.
     */
    public void deleteAllAlbumItemFromDB() {
        mDatabaseManager.delete(mAlbumType, null);
    }
}
