/*
 * Keeps two in-memory caches of selected monitor folders, each a map keyed by full path plus a
 * list in selection order, and keeps them in step with the database reached through
 * QCL_AutoUploadMonitorFolderSelectController. The folder type picks which cache pair and which
 * controller each call works on. Loading replaces a pair from the database, adding writes to the
 * pair and then the database, and removing all clears the database and then the pair. All state is
 * static, so every caller shares the same caches.
 */
package com.zendavel.qfile.model.filetransfer.autoupload.legacy;

import android.content.Context;

import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.dbcontroller.QCL_AutoUploadMonitorFolderSelectController;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class AutoUploadMonitorFolderSelectHelper {
    /**
     * The map and the list of one pair hold the same item objects: the map gives lookup by full
     * path and the list keeps insertion order. Loading and adding update both together.
     */
    private static ConcurrentHashMap<String, QCL_DeviceAlbumItem> mFolderNameToAlbumListMap=new ConcurrentHashMap<String, QCL_DeviceAlbumItem>();
    private static ArrayList<QCL_DeviceAlbumItem> mMonitorFolderList = new ArrayList<QCL_DeviceAlbumItem>();
    /**
     * Pair used for folder type 52, kept fully apart from the default pair above.
     */
    private static ConcurrentHashMap<String, QCL_DeviceAlbumItem> mFolderNameToAlbumListMapResume=new ConcurrentHashMap<String, QCL_DeviceAlbumItem>();
    private static ArrayList<QCL_DeviceAlbumItem> mMonitorFolderListResume = new ArrayList<QCL_DeviceAlbumItem>();
    private static Context mContext;

    // folder type 52 selects the resume lists, any other type the default lists
    private static ConcurrentHashMap<String,QCL_DeviceAlbumItem> getMonitorFolderMapList(int folderType){
        ConcurrentHashMap<String,QCL_DeviceAlbumItem>result= mFolderNameToAlbumListMap;
        switch (folderType){
            case 51:
                result=mFolderNameToAlbumListMap;
                break;
            case 52:
                result=mFolderNameToAlbumListMapResume;
                break;
        }
        return result;
    }
    /**
     * Uses the same rule as getMonitorFolderMapList, so for any folder type the map and the list
     * returned belong to the same pair.
     */
    private static ArrayList<QCL_DeviceAlbumItem> getSelectAlbumList(int folderType){
        ArrayList<QCL_DeviceAlbumItem> result= mMonitorFolderList;
        switch (folderType){
            case 51:
                result=mMonitorFolderList;
                break;
            case 52:
                result=mMonitorFolderListResume;
                break;
        }
        return result;
    }
    /**
     * Each load clears and refills only its own pair, so the two calls do not affect each other.
     */
    public static void loadAllMonitorFolderListFromDB(Context context){
        loadMonitorFolderListFromDB(context,52);
        loadMonitorFolderListFromDB(context,51);
    }
    //load select folder list from DB
    public static  boolean loadMonitorFolderListFromDB(Context context,int folderType){
        boolean result=false;
        ConcurrentHashMap<String,QCL_DeviceAlbumItem>mMonitorFolderMap=getMonitorFolderMapList(folderType);
        ArrayList<QCL_DeviceAlbumItem>mAlbumFolderList=getSelectAlbumList(folderType);
        if(mMonitorFolderMap==null){
            mMonitorFolderMap=new ConcurrentHashMap<String,QCL_DeviceAlbumItem>();
        }

        // Clearing before the query means stale entries never survive a reload, even when the
        // database returns nothing.
        mMonitorFolderMap.clear();
        mAlbumFolderList.clear();
        int iSize=0;

        if(context==null)
            context=mContext;

        QCL_AutoUploadMonitorFolderSelectController mUploadSelectFolderController=new QCL_AutoUploadMonitorFolderSelectController(context,folderType);
        ArrayList<QCL_DeviceAlbumItem> albumFolderList=mUploadSelectFolderController.getAlbumItemListFromDB();

        if(albumFolderList!=null && albumFolderList.size()>0){
            iSize=albumFolderList.size();
            for(int i=0;i<iSize;i++ ) {
                // Each row is copied into a new item carrying full path, album name, folder type
                // and root path, so the cached objects are separate from those the controller
                // returned and any other fields are not carried over.
                QCL_DeviceAlbumItem albumItem=new QCL_DeviceAlbumItem();
                albumItem.setFullPath(albumFolderList.get(i).getFullPath());
                albumItem.setAlbumName(albumFolderList.get(i).getAlbumName());
                albumItem.setFolderType(albumFolderList.get(i).getFolderType());
                albumItem.setRootPath(albumFolderList.get(i).getRootPath());
                // Rows sharing a full path leave one map entry, the later row, but two list
                // entries.
                mMonitorFolderMap.put(albumFolderList.get(i).getFullPath(),albumItem);
                mAlbumFolderList.add(albumItem);
                result=true;
            }
            DebugLog.log(" Qgenie loadAlbumListFromDB: db size:"+mMonitorFolderMap.size());
        }else{
            DebugLog.log(" Qgenie loadAlbumListFromDB: db size: 0 ");
        }
        return result;
    }
    /**
     * Returns a new list holding the same item objects, so adding to or removing from the result
     * leaves the cache unchanged, while changing an item changes the cached one.
     */
    public static ArrayList<QCL_DeviceAlbumItem> getMonitorFolderList(int folderType){

        ArrayList<QCL_DeviceAlbumItem> mAlbumFolderList=getSelectAlbumList(folderType);
        ArrayList<QCL_DeviceAlbumItem> albumFolderList=new ArrayList<QCL_DeviceAlbumItem>();

        int iSize=mAlbumFolderList.size();
        for(int i=0;i<iSize;i++ ) {
            albumFolderList.add(mAlbumFolderList.get(i));
        }
        return albumFolderList;
    }
    /**
     * Deletes from the database first; if that throws, the exception is logged, both caches keep
     * their items and false is returned.
     */
    public static Boolean removeAllMonitorFolder(Context context, int folderType){
        Boolean result=false;
        ConcurrentHashMap<String,QCL_DeviceAlbumItem>mMonitorFolderMap=getMonitorFolderMapList(folderType);
        ArrayList<QCL_DeviceAlbumItem>mAlbumFolderList=getSelectAlbumList(folderType);
        if(mMonitorFolderMap!=null){
            try {
                if(context==null)
                    context=mContext;
                QCL_AutoUploadMonitorFolderSelectController mMonitorSelectController=new QCL_AutoUploadMonitorFolderSelectController(context,folderType);
                mMonitorSelectController.deleteAllMonitorFolderFromDB();
                mMonitorFolderMap.clear();
                mAlbumFolderList.clear();
                result=true;
            }catch (Exception e){
                DebugLog.log(e);
            }
        }
        return result;
    }
    /**
     * Returns false at once for a null context or a null or empty list. Otherwise it returns true
     * once the loop ends, whatever each addMonitorFolder call returned, so a list made only of
     * already-cached paths still gives true.
     */
    public static Boolean addMonitorFolderList(ArrayList<QCL_DeviceAlbumItem> folderList,Context context,int folderType){
        Boolean result=false;
        if(context==null || folderList==null || folderList.size()==0)
            return result;
        try {
            for (QCL_DeviceAlbumItem folderItem : folderList) {
                addMonitorFolder(folderItem, context,folderType);
            }
            result=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns true only when the item's full path was not yet cached and the database write
     * finished without throwing. The passed object itself, not a copy, goes into the map and the
     * list.
     */
    public static Boolean addMonitorFolder(QCL_DeviceAlbumItem folderItem,Context context, int folderType){
        Boolean result=false;
        ConcurrentHashMap<String,QCL_DeviceAlbumItem>mMonitorFolderMap=getMonitorFolderMapList(folderType);
        ArrayList<QCL_DeviceAlbumItem>mAlbumFolderList=getSelectAlbumList(folderType);
        try {
            if(mMonitorFolderMap!=null && folderItem!=null) {

                // A path already in the map is logged and skipped, with no database write.
                if(mMonitorFolderMap.get(folderItem.getFullPath())==null){
                    // The item is cached before the database write, so if newMonitorFolderToDB
                    // throws, the item stays in the map and list while the method returns false.
                    mMonitorFolderMap.put(folderItem.getFullPath(),folderItem);
                    mAlbumFolderList.add(folderItem);

                    if(context==null)
                        context=mContext;
                    QCL_AutoUploadMonitorFolderSelectController mUploadSelectFolderController=new QCL_AutoUploadMonitorFolderSelectController(context,folderType);
                    mUploadSelectFolderController.newMonitorFolderToDB(folderItem);
                    result=true;

                }else{
                    DebugLog.log("ERROR~~~ addMonitorFolder already get in map:"+folderItem.getFullPath());
                }
            }else{
                if(mMonitorFolderMap==null)
                    DebugLog.log("ERROR~~~ mFolderNameToAlbumListMap == null");
                if(folderItem==null)
                    DebugLog.log("ERROR~~~ item == null");
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return result;
    }

}
