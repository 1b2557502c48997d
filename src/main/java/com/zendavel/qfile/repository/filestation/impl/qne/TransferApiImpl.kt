package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.zendavel.qfile.repository.filestation.impl.qts.TransferApiImpl as QtsTransferApiImpl

/**
 * Uploads and downloads of a QNE server. Files are read with GET /fs/v1/resource/content and sent
 * whole as a multipart POST to the same address (OAuth sid in the Authorization header). The file
 * service has no chunked upload, so its calls answer
 * [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class TransferApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb) {

    suspend fun startChunkUpload(uploadFolder: String?, uploadName: String?, conflictStrategy: Int): CgiResult<String> = unsupported()

    /** No chunk address exists on this service: empty (startChunkUpload has refused before). */
    fun getChunkUploadUrl(
        destFolderPath: String, fileName: String, fileSize: Long, conflictStrategy: Int,
        uploadId: String, lastModifiedTimeMs: Long, offset: Long, md5: String, uploadType: Int
    ): String = ""

    suspend fun getChunkUploadStatus(uploadId: String?, uploadFolder: String?): CgiResult<Long> = unsupported()

    suspend fun deleteChunkUpload(uploadId: String?, uploadFolder: String?): CgiResult<String> = unsupported()

    /** The whole-file upload address; the destination goes in the multipart form. */
    fun getUploadUrl(destFolderPath: String, fileName: String, fileSize: Long, conflictStrategy: Int, md5: String): String =
        urlPrefix + "/fs/v1/resource/content"

    /** Opens [fileName] in [sourcePath] for reading from [offset] on; a refused read has no stream. */
    suspend fun startDownload(sourcePath: String?, fileName: String?, offset: Long, downloadType: Int): QfileApi.DownloadHandler =
        withContext(Dispatchers.IO) {
            val path = if (sourcePath.isNullOrEmpty() || fileName.isNullOrEmpty()) null else join(sourcePath, fileName)
            QtsTransferApiImpl.DownloadHandlerImp(openContent(path, offset))
        }
}
