/*
 * Tracks storage volumes other than internal storage and relays their mount and eject events to
 * listeners registered under an action name. The mount and eject handlers look volumes up through
 * QCL_SAFFunc.getStorageInfo, update the shared root path and notify every listener. Eject saves
 * the volume's path in the "storage_info" preferences under a key built from its uuid. Mount
 * reports, including the startup replay in init, read that path back. Listeners must be registered
 * before init to receive that replay.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageInfo;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

public class ExternalStorageManager {
    private static ExternalStorageManager ourInstance = null;
    /**
     * Static and keyed by action, so registering again with the same action replaces the earlier
     * listener; HashMap gives no fixed notification order.
     */
    private static HashMap< String, ExternalStorageListener > mListenerCallbackList = new HashMap< String, ExternalStorageListener >();
    private static String mAction = "";
    private static long mSendEventTime = 0;
    private boolean mIsCheckSDAtFirstTime = true;
    /**
     * Empty until isInsertExternalSD, a mount or an eject sets it.
     */
    private static String mRootOfExternalSD = "";

    public interface ExternalStorageListener{
        void onExternalStorageMounted( String behavior, String uuid, String path, boolean isMultiPair );
        void onExternalStorageEject( String uuid, String path );
    }

    public static ExternalStorageManager getInstance()
    {
        // Created lazily on the first call and reused after that.
        if( ourInstance == null )
            ourInstance = new ExternalStorageManager();
        return ourInstance;
    }

    public void init( Context context ) {
        SharedPreferences pref = context.getSharedPreferences( "storage_info",  Context.MODE_PRIVATE );

        try {

            // Holds the uuids of the volumes present now that isExternalStorageType accepts, so
            // each pair folder below is reported as either mounted or ejected.
            ConcurrentSkipListMap<String, QCL_StorageInfo.StorageType> curUUIDList = new ConcurrentSkipListMap<String, QCL_StorageInfo.StorageType>();
            List<QCL_StorageInfo> storageInfoList = QCL_SAFFunc.getStorageInfo(context);
            for( QCL_StorageInfo storageInfo : storageInfoList ){
                if( !isExternalStorageType( storageInfo.mStorageType ) )
                    continue;
                curUUIDList.put(storageInfo.mUUID, storageInfo.mStorageType);
            }

            String validServerId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            // With no valid server id nothing is replayed; pair folders without an externalUUID
            // are skipped.
            if (!TextUtils.isEmpty(validServerId)) {
                FolderSyncPairManager m_instance = FolderSyncPairManager.getInstance(context);
                ArrayList<PairFolderInfo> infolst = m_instance.getPairFolderInfoLocalList(validServerId);

                for (PairFolderInfo info : infolst) {
                    String uuid = info.externalUUID;
                    if( uuid == null ) {
                        continue;
                    }

                    if( curUUIDList.containsKey(uuid) )
                    {
                        //External Storage at put status
                        String prevSDCardFullPathStr = pref.getString("external_sd_path_while_eject_" + uuid, null );
                        for( ExternalStorageListener storage : mListenerCallbackList.values() ) {
                            storage.onExternalStorageMounted(prevSDCardFullPathStr, uuid, SyncUtils.formatDir(info.localPath),
                                    false);
                        }
                    }else{
                        //ejecting status
                        for( ExternalStorageListener storage : mListenerCallbackList.values() ) {
                            storage.onExternalStorageEject(uuid, SyncUtils.formatDir(info.localPath));
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }finally{
            mIsCheckSDAtFirstTime = false;
        }
    }

    public String getRootOfExternalSD(){
         return mRootOfExternalSD;
    }

    /**
     * The first ExternalSD entry wins and its path becomes the root; when none is found the
     * earlier root is kept.
     */
    public boolean isInsertExternalSD( Context context ){
        List<QCL_StorageInfo> storageInfoList = QCL_SAFFunc.getStorageInfo(context);
        for( QCL_StorageInfo storageInfo : storageInfoList ){
            if( storageInfo.mStorageType == QCL_StorageInfo.StorageType.ExternalSD ){
                mRootOfExternalSD = storageInfo.mAbsolutePath;
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public boolean isExternalSDPath( Context context, String localPath ){
        List<QCL_StorageInfo> storageInfoList = QCL_SAFFunc.getStorageInfo(context);
        for( QCL_StorageInfo storageInfo : storageInfoList ){
            if( storageInfo.mStorageType == QCL_StorageInfo.StorageType.ExternalSD ){
                // localPath must be non-null; it matches when it starts with the absolute path of
                // any ExternalSD entry.
                if( localPath.startsWith(storageInfo.mAbsolutePath) )
                    return true;
            }
        }
        return false;
    }

    public boolean isExternalStorageType(QCL_StorageInfo.StorageType type) {
        // Any type other than InternalSD counts as external, not only ExternalSD.
        if(type != QCL_StorageInfo.StorageType.InternalSD)
            return true;
        return false;
    }

    public void setExternalStorageListenerCallback( final String action, ExternalStorageListener listener ) {
        mListenerCallbackList.put( action, listener );
    }

    public void removeExternalStorageListenerCallback( final String action ) {
        mListenerCallbackList.remove( action );
    }

    public void onExternalStorageMounted( final Context context, final String uuid, String path ) {
        List<QCL_StorageInfo> storageInfoList = QCL_SAFFunc.getStorageInfo(context);
        for( QCL_StorageInfo storageInfo : storageInfoList ){

            // path must be non-null; the first non-internal volume whose path prefixes it is used,
            // and the return means each listener hears one event.
            if( path.startsWith( storageInfo.mAbsolutePath ) && isExternalStorageType( storageInfo.mStorageType ) ){
                mRootOfExternalSD = SyncUtils.formatDir(path);
                DebugLog.log( "180831 - mounted card path=" + path );
                DebugLog.log( "180831 - main card path =" + Environment.getExternalStorageDirectory().getPath() );

                SharedPreferences pref = context.getSharedPreferences( "storage_info", Context.MODE_PRIVATE );

                // For uuid "ABCD-1234" this reads "external_sd_path_while_eject_ABCD-1234", the
                // key that onExternalStorageEject writes.
                String prevSDCardFullPathStr = pref.getString("external_sd_path_while_eject_" + uuid, null);

                for( ExternalStorageListener listener : mListenerCallbackList.values() ){
                    listener.onExternalStorageMounted( prevSDCardFullPathStr, uuid, path, false );
                }

                return;
            }
        }
        DebugLog.log( "180831 - mounted path is not SD path:" + path );
    }

    public void onExternalStorageEject( final Context context, final String uuid, final String path ){
        // The root changes before the uuid check, so it is updated even when the event is dropped
        // for an empty uuid.
        mRootOfExternalSD = SyncUtils.formatDir(path);
        DebugLog.log( "180831 - ejected card path =" + path );
        String currentPath = Environment.getExternalStorageDirectory().getPath();
        DebugLog.log( "180831 - main card path =" + currentPath );

        if( TextUtils.isEmpty(uuid) ){
            DebugLog.log( "uuid is empty:" + uuid );
            return;
        }

        SharedPreferences pref = context.getSharedPreferences( "storage_info",  Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = pref.edit();
        editor.putString( "external_sd_path_while_eject_" + uuid, path );
        // apply updates memory at once and writes to disk in the background, so a later mount
        // lookup sees the path.
        editor.apply();

        for( ExternalStorageListener listener : mListenerCallbackList.values() ){
            listener.onExternalStorageEject( uuid, path );
        }
    }
}
