package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.data.CloudDriveInfo
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi

/**
 * Cache-mounted clouds of a QNE server. The file service offers no cache-mount calls, so each
 * answers [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class CacheMountApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.CacheMountApi {

    override suspend fun getCacheMountCloudList(): CgiResult<List<CloudDriveInfo>> = unsupported()
    override suspend fun getCacheMountShareFolders(): CgiResult<List<FileItem>> = unsupported()
}
