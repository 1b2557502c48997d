/*
 * Implements the disk API group for a QNE server without any network traffic. Each method,
 * including the two lock methods that are not overrides, returns the base class's unsupported()
 * Fail at once. Callers therefore get a Fail with Unsupported, never a Success.
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.data.DiskInfo
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi

/**
 * Shared-folder locks and external disks of a QNE server. The file service offers no calls for
 * them, so each answers [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class DiskApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.DiskApi {

    /**
     * Declared without override, so callers reach it, and lockSharedFolder, only through a
     * DiskApiImpl reference.
     */
    suspend fun unlockSharedFolder(fileItem: FileItem?, key: String?, saveKey: Boolean): CgiResult<Boolean> = unsupported()
    suspend fun lockSharedFolder(fileItem: FileItem?): CgiResult<Boolean> = unsupported()
    override suspend fun getExternalDisks(): CgiResult<List<DiskInfo>> = unsupported()
    override suspend fun removeExternalDisk(diskIndex: Int): CgiResult<Boolean> = unsupported()
    override suspend fun removeExternalSMBDisk(diskIndex: Int): CgiResult<Boolean> = unsupported()
}
