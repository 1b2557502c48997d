package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi

/**
 * HLS streaming of a QNE server. The file service offers no HLS calls, so each answers
 * [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class HlsApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.HLS_Api {

    override suspend fun getHlsPlayUrl(url: String?, tid: Long): CgiResult<String> = unsupported()
    override suspend fun keepHlsAlive(tid: Long): CgiResult<Boolean> = unsupported()
    override suspend fun stopHls(tid: Long): CgiResult<Boolean> = unsupported()
}
