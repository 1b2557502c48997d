/*
 * Provides fixed static type codes and static service, monitor-folder and task-removal methods
 * that accept arguments and return nothing, so callers can invoke them in any order without shared
 * state.
 */
package com.zendavel.qfile.commom.legacy;

/**
 * Legacy entry points kept as no-op stubs.
 */
@Deprecated
public class QsyncService {

    /**
     * These type codes are the consecutive ints 0, 1 and 2.
     */
    public static final int TYPE_AUTOUPLOAD_PHOTO_NAS = 0;
    public static final int TYPE_AUTOUPLOAD_PHOTO_QGENIE = 1;
    public static final int TYPE_MONITORFODER_NAS = 2;
    public static void startService() {
    }

    public static void stopService() {
    }

    public static void removeAllMonitorFolder(){
    }



    public static void removeTasksByServerID(String sid, boolean serverRemoved){

    }

    public static void removeTasksByMonitorServerID(String monitorFolderAutoUploadServerId, boolean serverRemoved){

    }

    public static void removeBeforeCompareFileList(){

    }

    public static void unregisterAllAutoUploadObserver(){

    }
}
