package com.zendavel.qfile.model.filetransfer.upload

import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.model.filetransfer.JobWrapper.Companion.jobError
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.util.HttpRequestSSLUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

/**
 * Sends one local file to the NAS folder [destFolder] as [name], in chunks of [CHUNK_SIZE]
 * through the chunked-upload calls. A known upload id resumes at the size the NAS holds. Errors
 * stop the job with a [TransferError] name; [begin] and [sent] report the progress.
 */
internal class NasFileUpload(
    private val api: QfileApi,
    private val source: File,
    private val destFolder: String,
    private val name: String,
    private val conflictStrategy: Int,
    private val begin: (offset: Long, total: Long) -> Unit,
    private val sent: (bytes: Long) -> Unit,
    private val checkIntegrity: Boolean = false,
) {
    companion object {
        const val CHUNK_SIZE = 4L * 1024 * 1024
        private const val BOUNDARY = "----QfileUploadBoundary7MA4YWxkTrZu0gW"
    }

    /** The name the NAS stored the file under (another one when the conflict rule renamed it). */
    var uploadedName = ""
        private set

    private fun remotePathOf(n: String) = destFolder.trimEnd('/') + "/" + n

    /**
     * Uploads the file, starting a new upload unless [uploadId] is one the NAS still knows;
     * [saveUploadId] keeps a new id (and an empty one when done). Returns whether the stored file
     * was found with the local size.
     */
    suspend fun run(uploadId: String, saveUploadId: suspend (String) -> Unit): Boolean {
        if (!source.exists()) throw jobError(TransferError.SourceDeleted.name)
        // Skip keeps an existing remote file; overwrite and rename are done by the NAS.
        if (conflictStrategy == 1 && api.list.getFile(remotePathOf(name)) is CgiResult.Success) {
            throw jobError(TransferError.DestinationAlreadyExist.name)
        }
        val total = source.length()
        var id = uploadId
        var offset = 0L
        if (id.isNotEmpty()) {
            when (val status = api.transfer.getChunkUploadStatus(id, destFolder)) {
                is CgiResult.Success -> offset = (status.data ?: 0L).coerceIn(0L, total)
                else -> id = ""
            }
        }
        if (id.isEmpty()) {
            id = when (val started = api.transfer.startChunkUpload(destFolder, name, conflictStrategy)) {
                is CgiResult.Success -> started.data.orEmpty()
                is CgiResult.Fail -> throw jobError(TransferError.RemoteFolderNoPermission.name)
                is CgiResult.Error -> throw jobError(TransferError.ConnectionFail.name, started.exception)
            }
            saveUploadId(id)
        }
        val modified = source.lastModified()
        begin(offset, total)
        try {
            RandomAccessFile(source, "r").use { raf ->
                do {
                    coroutineContext.ensureActive()
                    val len = minOf(CHUNK_SIZE, total - offset)
                    val url = api.transfer.getChunkUploadUrl(destFolder, name, total, conflictStrategy, id, modified, offset, "", 0)
                    raf.seek(offset)
                    val reply = postChunk(url, api.info.uid, raf, len)
                    val json = JSONObject(reply)
                    when (json.optInt("status", 0)) {
                        1 -> Unit
                        // the name exists and the conflict rule keeps it
                        2 -> throw jobError(TransferError.DestinationAlreadyExist.name)
                        else -> {
                            DebugLog.log("[NasFileUpload] chunk at $offset of ${source.path} refused: $reply")
                            throw jobError(TransferError.RemoteFolderQuotaOrPermissionError.name)
                        }
                    }
                    offset += len
                    json.optString("name").takeIf { it.isNotEmpty() }?.let { uploadedName = it }
                } while (offset < total)
            }
        } catch (e: FileNotFoundException) {
            throw jobError(TransferError.SourceDeleted.name, e)
        } catch (e: IOException) {
            DebugLog.log("[NasFileUpload] upload of ${source.path} broke: $e")
            throw jobError(TransferError.ConnectionFail.name, e)
        }
        saveUploadId("")
        if (uploadedName.isEmpty()) uploadedName = name
        val stat = api.list.getFile(remotePathOf(uploadedName))
        if (checkIntegrity && !servedMatches()) throw jobError(TransferError.ChecksumFail.name)
        return (stat as? CgiResult.Success)?.data?.attr?.fileSize == total
    }

    /** Whether the file the NAS serves back has the bytes of the local file (their MD5s are compared). */
    private suspend fun servedMatches(): Boolean {
        fun md5(input: InputStream) = MessageDigest.getInstance("MD5").also { d ->
            val buffer = ByteArray(64 * 1024)
            while (true) d.update(buffer, 0, input.read(buffer).takeIf { it >= 0 } ?: break)
        }.digest()
        val served = api.transfer.startDownload(destFolder, uploadedName, 0, 0)
        return try {
            served.inputStream?.let { md5(it) }?.contentEquals(source.inputStream().use { md5(it) }) == true
        } catch (e: IOException) {
            throw jobError(TransferError.ConnectionFail.name, e)
        } finally {
            served.close()
        }
    }

    /** Sends [len] bytes from [raf]'s position as the "Filedata" part of a multipart form. */
    private fun postChunk(url: String, serverUid: String, raf: RandomAccessFile, len: Long): String {
        val head = ("--$BOUNDARY\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"$name\"\r\n" +
                "Content-Type: application/octet-stream\r\n\r\n").toByteArray(Charsets.UTF_8)
        val tail = "\r\n--$BOUNDARY--\r\n".toByteArray(Charsets.UTF_8)
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            if (this is HttpsURLConnection) HttpRequestSSLUtil(null, serverUid, false).setConnectionInfo(this)
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 30000
            readTimeout = 60000
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$BOUNDARY")
            setFixedLengthStreamingMode(head.size + len + tail.size)
        }
        try {
            connection.outputStream.use { out ->
                out.write(head)
                val buffer = ByteArray(64 * 1024)
                var left = len
                while (left > 0) {
                    val n = raf.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                    if (n < 0) throw FileNotFoundException("source shrank")
                    out.write(buffer, 0, n)
                    left -= n
                    sent(n.toLong())
                }
                out.write(tail)
            }
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
