package com.lanmetro.common.library.sdcard

import android.content.Context
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import androidx.annotation.RequiresApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** One state change of a storage volume (an SD card or USB disk): its uuid, mount path and state. */
data class QCL_VolumeChangeInfo(val uuid: String?, val path: String?, val state: String)

/** Storage volume changes as a flow (Android 11 and later): each mount, eject or removal. */
object QCL_VolumeChangeHelper {

    @RequiresApi(30)
    fun collectVolumeChangeInfo(context: Context): Flow<QCL_VolumeChangeInfo> = callbackFlow {
        val storageManager = context.getSystemService(StorageManager::class.java)
        val callback = object : StorageManager.StorageVolumeCallback() {
            override fun onStateChanged(volume: StorageVolume) {
                trySend(QCL_VolumeChangeInfo(volume.uuid, volume.directory?.path, volume.state))
            }
        }
        storageManager.registerStorageVolumeCallback(context.mainExecutor, callback)
        awaitClose { storageManager.unregisterStorageVolumeCallback(callback) }
    }
}
