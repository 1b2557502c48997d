/*
 * Builds the requests that move file content to and from the NAS. Every URL goes through cgi(), so
 * a Qsync path can reach the Qsync CGI, and puts func and sid first through form(). Replies are
 * parsed inside call(), which turns transport failures into Fail or Error. A chunked upload begins
 * with startChunkUpload, which yields an upload id. getChunkUploadUrl, getChunkUploadStatus and
 * deleteChunkUpload then carry that id. The two upload URL builders only return strings and send
 * nothing themselves.
 */
package com.zendavel.qfile.repository.filestation.impl.qts

import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URLEncoder

/** Uploads (whole and chunked) and downloads of the QTS API. */
class TransferApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QtsApiBase(params, cacheShareCb), QfileApi.TransferApi {

    /** A download over an open connection; null when the NAS refused it. */
    class DownloadHandlerImp(private val connection: HttpURLConnection?) : QfileApi.DownloadHandler {
        /**
         * The stream is opened on first read only, and any exception while opening it yields null
         * instead of being thrown.
         */
        override val inputStream: InputStream? by lazy {
            try {
                connection?.inputStream
            } catch (e: Exception) {
                null
            }
        }
        /**
         * This is -1 when there is no connection or when the length is unknown.
         */
        override val contentLength: Long
            get() = connection?.contentLengthLong ?: -1L

        /**
         * Errors while closing the stream are ignored so that the disconnect below still runs.
         */
        override fun close() {
            try {
                inputStream?.close()
            } catch (_: Exception) {
            }
            connection?.disconnect()
        }
    }

    /**
     * Success here is status 0 with a non-empty upload_id, unlike the status-1 replies elsewhere.
     * A missing status reads as -1 and reaches failOf as 0, and status 0 without an id also ends
     * in failOf(0).
     */
    override suspend fun startChunkUpload(uploadFolder: String?, uploadName: String?, conflictStrategy: Int): CgiResult<String> =
        call({ get(cgi(uploadFolder) + "?" + form("start_chunked_upload", "upload_root_dir" to uploadFolder)) }) { body ->
            val json = JSONObject(body)
            val id = json.optString("upload_id")
            if (json.optInt("status", -1) == 0 && id.isNotEmpty()) CgiResult.Success(id) else failOf(json.optInt("status", 0))
        }

    /**
     * This only builds the URL; the caller sends the chunk. mtime is in seconds, e.g.
     * 1700000000123 ms gives 1700000000. overwrite is 1 only for strategy 0. An empty md5 becomes
     * null, which form() leaves out.
     */
    override fun getChunkUploadUrl(destFolderPath: String, fileName: String, fileSize: Long, conflictStrategy: Int,
        uploadId: String, lastModifiedTimeMs: Long, offset: Long, md5: String, uploadType: Int): String =
        cgi(destFolderPath) + "?" + form("chunked_upload", "upload_id" to uploadId, "offset" to offset, "filesize" to fileSize,
            "mtime" to lastModifiedTimeMs / 1000, "settime" to 1, "dest_path" to destFolderPath, "upload_root_dir" to destFolderPath,
            "mode" to conflictStrategy, "overwrite" to if (conflictStrategy == 0) 1 else 0, "Filename" to fileName,
            "md5" to md5.ifEmpty { null }, "type" to uploadType)

    /**
     * Success carries the size the NAS reports, read from a string; a missing or non-numeric size
     * gives 0.
     */
    override suspend fun getChunkUploadStatus(uploadId: String?, uploadFolder: String?): CgiResult<Long> =
        call({ get(cgi(uploadFolder) + "?" + form("get_chunked_upload_status", "upload_id" to uploadId, "upload_root_dir" to uploadFolder)) }) { body ->
            val json = JSONObject(body)
            if (json.optInt("status", -1) == 0) CgiResult.Success(json.optString("size").toLongOrNull() ?: 0L) else failOf(json.optInt("status", 0))
        }

    /**
     * The call is done on status 1, and the id passed in comes back, or an empty string when it
     * was null.
     */
    override suspend fun deleteChunkUpload(uploadId: String?, uploadFolder: String?): CgiResult<String> =
        call({ get(cgi(uploadFolder) + "?" + form("delete_chunked_upload_file", "upload_id" to uploadId, "upload_root_dir" to uploadFolder)) }) { body ->
            val code = JSONObject(body).optInt("status", 0)
            if (code == 1) CgiResult.Success(uploadId ?: "") else failOf(code)
        }

    /**
     * The file name is sent as progress, and overwrite is 1 only for strategy 0, as in the chunked
     * URL.
     */
    override fun getUploadUrl(destFolderPath: String, fileName: String, fileSize: Long, conflictStrategy: Int, md5: String): String =
        cgi(destFolderPath) + "?" + form("upload", "type" to "standard", "dest_path" to destFolderPath,
            "overwrite" to if (conflictStrategy == 0) 1 else 0, "mode" to conflictStrategy, "progress" to fileName)

    /**
     * Runs on the IO dispatcher because opening the stream blocks.
     */
    override suspend fun startDownload(sourcePath: String?, fileName: String?, offset: Long, downloadType: Int): QfileApi.DownloadHandler =
        withContext(Dispatchers.IO) {
            // The URL-encoded file name alone forms the query string, e.g. "a b.txt" gives
            // "?a+b.txt". The form with func and sid goes as the request body.
            val url = cgi(sourcePath) + "?" + URLEncoder.encode(fileName ?: "", "UTF-8")
            val body = form("download", "isfolder" to 0, "source_path" to sourcePath, "source_file" to fileName,
                "source_total" to 1, "offset" to offset)
            // When no connection opens, the handler returns a null stream and a length of -1.
            val connection = Connections.openStream(url, body, false, serverUid, conn.forwardIp)
                ?: return@withContext DownloadHandlerImp(null)
            DownloadHandlerImp(connection)
        }

    /** func=enable_thumbnail turns the NAS's thumbnail generation on; the reply's status is handed back (4: denied). */
    override suspend fun enableThumbnail(): CgiResult<Int> =
        call({ get(cgi(null) + "?" + form("enable_thumbnail")) }) { body -> CgiResult.Success(JSONObject(body).optInt("status", 0)) }

}
