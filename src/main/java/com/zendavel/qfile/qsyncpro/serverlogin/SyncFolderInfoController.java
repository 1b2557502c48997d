/*
 * Reads and writes rows of the syncing-folder table through the SyncingFolderDatabaseManager
 * singleton, keyed by a server unique id. Rows become QsyncItem objects through
 * getSyncingFolderInfo, or LocalQsyncItem objects for rows with a non-zero is_local; inserts build
 * ContentValues with the same column names. Every non-private method is synchronized on the
 * controller, so calls on one instance never overlap, but separate instances share no lock.
 * Outside getInfoList, database exceptions are logged and become false or a shorter list instead
 * of being thrown.
 */
package com.zendavel.qfile.qsyncpro.serverlogin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.database.SyncingFolderDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class SyncFolderInfoController {

    private Context context;

    public SyncFolderInfoController(Context context) {
        this.context = context;
    }
    /**
     * Returns every row for the server in cursor order, each tagged with serverUniqueId; the list
     * is empty when nothing matches or the cursor is null. Exceptions from the query are not
     * caught here, but the cursor is still closed.
     */
    synchronized public ArrayList<QsyncItem> getInfoList(String serverUniqueId) {
        ArrayList<QsyncItem> resultInfoList = new ArrayList<>();
        SyncingFolderDatabaseManager syncingFolderDatabaseManager = SyncingFolderDatabaseManager.getInstance();
        Cursor cursor = null;
        try {
            cursor = syncingFolderDatabaseManager.query(serverUniqueId);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    QsyncItem info = getSyncingFolderInfo(cursor);
                    info.setServerUniqueId(serverUniqueId);
                    resultInfoList.add(info);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultInfoList;
    }

    /**
     * Deletes all rows for the server; failures are only logged and the result is false in every
     * case, so it carries no success signal.
     */
    synchronized public boolean deleteInfoList(String serverUniqueId) {
        SyncingFolderDatabaseManager syncingFolderDatabaseManager = SyncingFolderDatabaseManager.getInstance();
        try {
            syncingFolderDatabaseManager.delete(serverUniqueId);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Writes one row per item that is not selected, each marked is_local; selected items are
     * skipped. An exception stops the loop and keeps the rows already inserted. The result is
     * false in every case.
     */
    synchronized public boolean insertInfo(String serverUniqueId, ArrayList<LocalQsyncItem> itemList) {
        SyncingFolderDatabaseManager syncingFolderDatabaseManager = SyncingFolderDatabaseManager.getInstance();
        try {
            for (LocalQsyncItem item : itemList) {
                if (item.mIsSelected)
                    continue;
                ContentValues values = new ContentValues();
                values.put("server_unique_id",
                        serverUniqueId);
                values.put("syncing_folder_name", item.getPath());
                values.put("syncing_folder_display_name",
                        item.getFolderPath());
                values.put("syncing_folder_path",
                        item.getOriginalPath());
                values.put("is_local", true);
                syncingFolderDatabaseManager.insert(values);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Inserts one row unless the first row found for this server and path already holds the same
     * path, which returns false. A failed duplicate check is logged and the insert still goes
     * ahead. The result is true only when insert returns without throwing; is_local is not set
     * here.
     */
    synchronized public boolean insertInfo(String serverUniqueId, QsyncItem info) {
        if (info == null) {
            return false;
        }

        SyncingFolderDatabaseManager syncingFolderDatabaseManager = SyncingFolderDatabaseManager.getInstance();
        try {
            ContentValues values = new ContentValues();
            values.put("server_unique_id",
                    serverUniqueId);
            String newPath = info.getPath();
            values.put("syncing_folder_name", newPath);
            values.put("syncing_folder_display_name",
                    info.getFolderPath());
            values.put("syncing_folder_path",
                    info.getOriginalPath());
            Cursor cursor = syncingFolderDatabaseManager.query(serverUniqueId, newPath);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        QsyncItem oldItem = getSyncingFolderInfo(cursor);
                        String oldPath = oldItem.getPath();
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on this path too.
                        if (oldPath.equals(newPath))
                            return false;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            syncingFolderDatabaseManager.insert(values);
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }

    /**
     * True whenever the delete call does not throw; it does not say whether any row matched.
     */
    synchronized public boolean deleteInfo(String serverUniqueId, String path) {
        SyncingFolderDatabaseManager syncingFolderDatabaseManager = SyncingFolderDatabaseManager.getInstance();
        try {
            syncingFolderDatabaseManager.delete(serverUniqueId, path);
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }

    /**
     * Calls deleteLocalItem once per item path. A null list gives false and an empty list gives
     * true; an exception part way through leaves the earlier deletes done.
     */
    synchronized boolean deleteLocalSyncFolder(String serverUniqueId, ArrayList<LocalQsyncItem> listItem) {
        if (listItem == null)
            return false;
        SyncingFolderDatabaseManager syncingFolderDatabaseManager = SyncingFolderDatabaseManager.getInstance();
        try {
            for (LocalQsyncItem item : listItem) {
                syncingFolderDatabaseManager.deleteLocalItem(serverUniqueId, item.getPath());
            }
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }

    /**
     * Builds LocalQsyncItem objects only from rows whose is_local is non-zero, all typed as share
     * folders. Columns are looked up with getColumnIndexOrThrow, so a missing column is logged and
     * an empty list is returned; an exception inside the loop returns the items gathered so far.
     */
    synchronized ArrayList<LocalQsyncItem> queryLocalSyncFolderInfo(String serverUniqueId) {
        SyncingFolderDatabaseManager syncingFolderDatabaseManager = SyncingFolderDatabaseManager.getInstance();
        ArrayList<LocalQsyncItem> itemList = new ArrayList<>();
        Cursor cursor = syncingFolderDatabaseManager.query(serverUniqueId);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int isLocalColumnIndex = cursor.getColumnIndexOrThrow("is_local");
                    int folderNameColumnIndex = cursor.getColumnIndexOrThrow("syncing_folder_name");
                    int folderDisplayNameColumnIndex = cursor.getColumnIndexOrThrow("syncing_folder_display_name");
                    int folderPathColumnIndex = cursor.getColumnIndexOrThrow("syncing_folder_path");
                    int timeUsedColumnIndex = cursor.getColumnIndexOrThrow("time_used");
                    do {
                        int isLocal = cursor.getInt(isLocalColumnIndex);
                        if (isLocal != 0) {
                            String folderName = cursor.getString(folderNameColumnIndex);
                            String folderDisplayName = cursor.getString(folderDisplayNameColumnIndex);
                            String folderPath = cursor.getString(folderPathColumnIndex);
                            cursor.getString(timeUsedColumnIndex);
                            LocalQsyncItem item = new LocalQsyncItem();
                            item.setPath(folderName);
                            item.setFolderPath(folderDisplayName);
                            item.setOriginalPath(folderPath);
                            // Rows reaching here have a non-zero is_local, so a stored 1 gives
                            // true, while a stored -1 is still listed but with mIsLocal false.
                            item.mIsLocal = isLocal > 0;
                            item.setType(CommonResourceQsync.FOLDER_TYPE_SHARE_FOLDER);
                            itemList.add(item);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemList;
    }

    /**
     * Maps the cursor's current row without moving the cursor. A missing column leaves its field
     * as an empty string, and an exception gives a partly filled item rather than null. The
     * display name also serves as the item name; only the exact path "/home/.Qsync" is typed as
     * the Qsync folder, and every other path is a share folder.
     */
    private QsyncItem getSyncingFolderInfo(Cursor cursor) {
        QsyncItem item = new QsyncItem();
        try {
            int columIndex = cursor.getColumnIndex("_id");
            if (columIndex != -1) {
                String.valueOf(cursor.getInt(columIndex));
            }

            columIndex = cursor.getColumnIndex("syncing_folder_name");
            String folderName = "";
            if (columIndex != -1) {
                folderName = cursor.getString(columIndex);
            }

            columIndex = cursor.getColumnIndex("syncing_folder_display_name");
            String folderDisplayName = "";
            if (columIndex != -1) {
                folderDisplayName = cursor.getString(columIndex);
            }
            columIndex = cursor.getColumnIndex("syncing_folder_path");
            String folderPath = "";
            if (columIndex != -1) {
                folderPath = cursor.getString(columIndex);
            }
            columIndex = cursor.getColumnIndex("time_used");
            if (columIndex != -1) {
                cursor.getString(columIndex);
            }
            item.setPath(folderName);
            item.setFolderPath(folderDisplayName);
            item.setOriginalPath(folderPath);
            item.setName(folderDisplayName);
            item.setHasSubFolder(true);
            if (folderName.equals("/home/.Qsync")) {
                item.setType(CommonResourceQsync.FOLDER_TYPE_QSYNC);
            } else {
                item.setType(CommonResourceQsync.FOLDER_TYPE_SHARE_FOLDER);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return item;
    }

    /**
     * QsyncItem plus two flags that travel with it through a Parcel.
     */
    static final class LocalQsyncItem extends QsyncItem implements Parcelable {
        boolean mIsSelected;
        boolean mIsLocal;

        public static final Parcelable.Creator<LocalQsyncItem> CREATOR = new Parcelable.Creator<LocalQsyncItem>() {
            public LocalQsyncItem createFromParcel(Parcel in) {
                return new LocalQsyncItem(in);
            }

            public LocalQsyncItem[] newArray(int size) {
                return new LocalQsyncItem[size];
            }
        };

        /**
         * New items start unselected and local.
         */
        public LocalQsyncItem() {
            mIsSelected = false;
            mIsLocal = true;
        }

        /**
         * Reads the superclass fields first, then one byte each for mIsSelected and mIsLocal,
         * matching writeToParcel; both sides must keep this order.
         */
        protected LocalQsyncItem(Parcel in) {
            super(in);
            mIsSelected = in.readByte() != 0;
            mIsLocal = in.readByte() != 0;
        }

        public LocalQsyncItem(QsyncItem qsyncItem, boolean mIsSelected, boolean mIsLocal) {
            this.qsyncItem(qsyncItem);
            this.mIsSelected = mIsSelected;
            this.mIsLocal = mIsLocal;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte((byte) (mIsSelected ? 1 : 0));
            dest.writeByte((byte) (mIsLocal ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Returns this object itself, not a copy, so changes made through the result change this
         * item.
         */
        public QsyncItem getQsyncItem() {
            return this;
        }

    }
}
