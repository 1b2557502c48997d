/*
 * Fits a qne server into QfileApi.TranscodeApi by answering each queue, status, cancel and delete
 * call with unsupported() from QneApiBase, so callers get a CgiResult and nothing else.
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.est_transcode

/**
 * Video transcoding on a QNE server. The file service offers no transcode calls, so each answers
 * [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class TranscodeApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.TranscodeApi {

    /**
     * The resolution mask and folder are ignored, so a zero or negative mask is not rejected
     * separately.
     */
    override suspend fun addToTranscodeQueue(files: List<FileItem>?, folder: FileItem?, resolution: Long): CgiResult<FileActionResult> = unsupported()
    /**
     * No status is ever produced, so callers must handle the non-success CgiResult rather than an
     * est_transcode.
     */
    override suspend fun getOnTheFlyTranscodeStatus(file: FileItem?): CgiResult<est_transcode> = unsupported()
    /**
     * The pid is not looked at, so any task id, null included, gives this answer.
     */
    override suspend fun cancelOnTheFlyTranscode(file: FileItem?, pid: String?): CgiResult<Boolean> = unsupported()
    override suspend fun deleteTranscode(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult> = unsupported()
    override suspend fun deleteFromQueue(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult> = unsupported()
}
