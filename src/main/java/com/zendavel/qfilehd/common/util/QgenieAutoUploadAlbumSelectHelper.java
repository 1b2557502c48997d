/*
 * Keeps an in-memory cache of the album selections stored through
 * QCL_AutoUploadAlbumSelectController (always built with mode 2), indexed by bucket id in a map
 * and in load or add order in a list. loadAlbumListFromDB rebuilds both from the database.
 * addAlbum, removeAlbum and removeAllAlbum change the cache and the database together, while
 * getAlbum and getAlbumList read only the cache. All state is static and shared, and every write
 * path updates both collections. When a null Context is passed, the one stored by setContext is
 * used, so it must be set first.
 */
package com.zendavel.qfilehd.common.util;

import android.content.Context;

import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.dbcontroller.QCL_AutoUploadAlbumSelectController;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class QgenieAutoUploadAlbumSelectHelper {
    /**
     * Fallback for any method whose Context argument is null.
     */
    private static Context mContext = null;
    private static ConcurrentHashMap<String,QCL_DeviceAlbumItem> mBucketIdToAlbumListMap = new ConcurrentHashMap<>();
    /**
     * Mirrors the map's values in order; unlike the map, this is a plain ArrayList.
     */
    private static ArrayList<QCL_DeviceAlbumItem> mAlbumItemList = new ArrayList<>();

    public QgenieAutoUploadAlbumSelectHelper(){

    }

    /**
     * Clears both collections first, so a null or empty database result leaves the cache empty and
     * returns false. Returns true once at least one row is copied. Each row becomes a fresh item
     * holding only its album id, name and bucket id.
     */
    public static boolean loadAlbumListFromDB(Context context){
        boolean loadResult = false;
        if( mBucketIdToAlbumListMap == null ) {
            mBucketIdToAlbumListMap = new ConcurrentHashMap<>();
        }
        mBucketIdToAlbumListMap.clear();
        mAlbumItemList.clear();

        QCL_AutoUploadAlbumSelectController albumController = new QCL_AutoUploadAlbumSelectController(context == null ? mContext : context, 2);

        ArrayList<QCL_DeviceAlbumItem> albumList = albumController.getAlbumItemListFromDB();

        if( albumList != null && albumList.size() > 0) {

            for(int i=0;i<albumList.size();i++){
                QCL_DeviceAlbumItem album = new QCL_DeviceAlbumItem();
                album.setAlbumId(albumList.get(i).getAlbumId());
                album.setAlbumName(albumList.get(i).getAlbumName());
                album.setBucketId(albumList.get(i).getBucketId());
                // On duplicate bucket ids the map keeps the last row but the list keeps every row.
                // For example, two rows with bucket "b" give a map size of 1 and a list size of 2,
                // and the log reports the map size.
                mBucketIdToAlbumListMap.put(albumList.get(i).getBucketId(),album);
                mAlbumItemList.add(album);
                loadResult = true;
            }
            DebugLog.log(" Qgenie loadAlbumListFromDB: db size:" + mBucketIdToAlbumListMap.size());
        }else{
            DebugLog.log(" Qgenie loadAlbumListFromDB: db size: 0 ");
        }
        return loadResult;
    }

    /**
     * Get album according to bucket id
     * @param bucketId
     * @return return null if no such album exists
     */
    public static QCL_DeviceAlbumItem getAlbum(String bucketId){
        QCL_DeviceAlbumItem album = null;
        try {
            if( bucketId == null || bucketId.isEmpty()){
                return null;
            }
            if( mBucketIdToAlbumListMap == null ){
                return null;
            }
            // Reads only the cache. An exception is logged and null is returned.
            album = mBucketIdToAlbumListMap.get(bucketId);
        }catch (Exception e){
            DebugLog.log(e);
        }
        return album;
    }


    /**
     * add new album
     * @param bucketId
     * @param albumItem
     * @return always false
     */
    public static Boolean addAlbum(String bucketId,QCL_DeviceAlbumItem albumItem,Context context){
        Boolean addResult = false;
        try {
            if( bucketId == null || bucketId.isEmpty()){
                return addResult;
            }
            if( mBucketIdToAlbumListMap == null ){
                return addResult;
            }

            if( albumItem == null ){
                return addResult;
            }

            // An existing bucket id leaves both the cache and the database unchanged. The caller's
            // item is stored as given, not copied as in the load.
            QCL_DeviceAlbumItem item = mBucketIdToAlbumListMap.get(bucketId);
            if( item == null ){
                // add new
                DebugLog.log(" Qgenie addAlbum: ADD new bucketId:" + bucketId);
                // The cache is updated before the database write. If that write throws, the
                // exception is logged and the item stays cached.
                mBucketIdToAlbumListMap.put(bucketId, albumItem);
                mAlbumItemList.add(albumItem);
                DebugLog.log(" Qgenie addAlbum: db size:" + mBucketIdToAlbumListMap.size());
                QCL_AutoUploadAlbumSelectController albumSelectController = new QCL_AutoUploadAlbumSelectController(context == null ? mContext : context, 2);
                albumSelectController.newAlbumItemToDB(albumItem);
            }else{
                DebugLog.log(" Qgenie addAlbum: update>should not happen !! bucketId:" + bucketId);
                // should not happen !
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return addResult;
    }

    /**
     * remove album
     * @param bucketId
     * @return always false
     */
    public static Boolean removeAlbum(String bucketId,Context context){
        Boolean addResult = false;
        try {
            if( bucketId == null || bucketId.isEmpty()){
                return addResult;
            }
            if( mBucketIdToAlbumListMap == null ){
                return addResult;
            }
            DebugLog.log("  Qgenie removeAlbum() bucketId::"+ bucketId);
            // The list entry is removed by matching the item the map returned.
            QCL_DeviceAlbumItem removedItem = mBucketIdToAlbumListMap.remove(bucketId);
            if( removedItem != null ){
                mAlbumItemList.remove(removedItem);
            }
            // The database delete runs even when the bucket id was not cached.
            QCL_AutoUploadAlbumSelectController albumSelectController = new QCL_AutoUploadAlbumSelectController(context == null ? mContext : context, 2);
            albumSelectController.deleteAlbumItemFromDB(bucketId);
        }catch (Exception e){
            DebugLog.log(e);
        }
        return addResult;
    }

    /**
     * remove all albums
     * @return always false
     */
    public static Boolean removeAllAlbum(Context context){
        Boolean addResult = false;
        try {
            if( mBucketIdToAlbumListMap != null ){
                QCL_AutoUploadAlbumSelectController albumSelectController = new QCL_AutoUploadAlbumSelectController(context == null ? mContext : context, 2);
                // The database is cleared before the cache. If that call throws, the cache keeps
                // its entries.
                albumSelectController.deleteAllAlbumItemFromDB();
                mBucketIdToAlbumListMap.clear();
                mAlbumItemList.clear();
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return addResult;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) { mContext = context; }

    public static ArrayList<QCL_DeviceAlbumItem> getAlbumList(){
        // Returns a new list holding the same item objects. Reordering it leaves the cache
        // untouched, but changes made to the items show through.
        ArrayList<QCL_DeviceAlbumItem> albumItemList = new ArrayList<>();
        for(int i=0;i<mAlbumItemList.size();i++){
            QCL_DeviceAlbumItem itme = mAlbumItemList.get(i);
            albumItemList.add(itme);
        }
        return albumItemList;
    }

}
