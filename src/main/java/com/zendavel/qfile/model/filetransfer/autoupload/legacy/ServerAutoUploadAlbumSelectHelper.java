package com.zendavel.qfile.model.filetransfer.autoupload.legacy;

import android.content.Context;

import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.dbcontroller.QCL_AutoUploadAlbumSelectController;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of the albums chosen for auto upload to the NAS, one map (keyed by bucket id)
 * and one ordered list per album type (11 and 12 the albums chosen for the NAS and for QGenie, 13
 * and 14 the lists being uploaded, as CommonResource and QsyncService use them); the database is
 * the source the cache is rebuilt from.
 */
public class ServerAutoUploadAlbumSelectHelper {
    private static final int[] ALBUM_TYPES = {11, 12, 13, 14};
    private static final ConcurrentHashMap<Integer, ConcurrentHashMap<String, QCL_DeviceAlbumItem>> mMaps = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, ArrayList<QCL_DeviceAlbumItem>> mLists = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, QCL_DeviceAlbumItem> getMap(int albumType) {
        mMaps.putIfAbsent(albumType, new ConcurrentHashMap<String, QCL_DeviceAlbumItem>());
        return mMaps.get(albumType);
    }

    private static ArrayList<QCL_DeviceAlbumItem> getList(int albumType) {
        mLists.putIfAbsent(albumType, new ArrayList<QCL_DeviceAlbumItem>());
        return mLists.get(albumType);
    }

    public static void loadAllAlbumListFromDB(Context context) {
        for (int albumType : ALBUM_TYPES)
            loadAlbumListFromDB(context, albumType);
    }

    public static boolean loadAlbumListFromDB(Context context, int albumType) {
        ConcurrentHashMap<String, QCL_DeviceAlbumItem> map = getMap(albumType);
        ArrayList<QCL_DeviceAlbumItem> list = getList(albumType);
        map.clear();
        list.clear();
        ArrayList<QCL_DeviceAlbumItem> albumList = new QCL_AutoUploadAlbumSelectController(context, albumType).getAlbumItemListFromDB();
        if (albumList == null)
            return false;
        for (QCL_DeviceAlbumItem item : albumList) {
            QCL_DeviceAlbumItem album = new QCL_DeviceAlbumItem();
            album.setAlbumId(item.getAlbumId());
            album.setAlbumName(item.getAlbumName());
            album.setBucketId(item.getBucketId());
            map.put(item.getBucketId(), album);
            list.add(album);
        }
        DebugLog.log("Server loadAlbumListFromDB type " + albumType + ": " + list.size());
        return !list.isEmpty();
    }

    /** Adds an album not cached yet under this type, to the cache and the database. */
    public static boolean addAlbum(String bucketId, QCL_DeviceAlbumItem albumItem, Context context, int albumType) {
        if (bucketId == null || bucketId.isEmpty() || albumItem == null)
            return false;
        ConcurrentHashMap<String, QCL_DeviceAlbumItem> map = getMap(albumType);
        if (map.get(bucketId) != null)
            return false;
        map.put(bucketId, albumItem);
        getList(albumType).add(albumItem);
        new QCL_AutoUploadAlbumSelectController(context, albumType).newAlbumItemToDB(albumItem);
        return true;
    }

    /** Adds each album of the list that is not cached yet under this type. */
    public static boolean addAlbumList(ArrayList<QCL_DeviceAlbumItem> albumList, Context context, int albumType) {
        if (context == null || albumList == null || albumList.isEmpty())
            return false;
        for (QCL_DeviceAlbumItem item : albumList)
            addAlbum(item.getBucketId(), item, context, albumType);
        return true;
    }

    public static boolean removeAllAlbum(Context context, int albumType) {
        try {
            new QCL_AutoUploadAlbumSelectController(context, albumType).deleteAllAlbumItemFromDB();
            getMap(albumType).clear();
            getList(albumType).clear();
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }

    public static ArrayList<QCL_DeviceAlbumItem> getAlbumList(int albumType) {
        return new ArrayList<>(getList(albumType));
    }
}
