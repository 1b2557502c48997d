package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi

/**
 * Qsync team folders of a QNE server. QNE runs no Qsync service, so the call answers
 * [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class QsyncApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.QsyncApi {

    override suspend fun getTeamFolders(shareType: QfileApi.QsyncApi.EventType): CgiResult<List<FileItem>> = unsupported()
}
