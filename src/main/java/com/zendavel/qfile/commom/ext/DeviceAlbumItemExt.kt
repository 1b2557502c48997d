package com.zendavel.qfile.commom.ext

import android.content.Context
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.common.library.sdcard.QCL_SAFFunc
import com.lanmetro.common.library.sdcard.QCL_StorageHelper
import com.lanmetro.common.library.sdcard.QCL_StorageInfo
import java.io.File

/**
 * A monitored-folder item for this local folder path: its name, the storage volume it lies on
 * (root path) and the volume's type (0 internal storage, 1 a removable one).
 */
fun String.toDeviceAlbumItem(context: Context): QCL_DeviceAlbumItem {
    val volume = QCL_SAFFunc.getStorageInfo(context).firstOrNull { QCL_StorageHelper.isHasSubPath(this, it.mAbsolutePath) }
    return QCL_DeviceAlbumItem().also {
        it.fullPath = this
        it.albumName = File(this).name
        it.rootPath = volume?.mAbsolutePath ?: ""
        it.folderType = if (volume == null || volume.mStorageType == QCL_StorageInfo.StorageType.InternalSD) 0 else 1
    }
}
