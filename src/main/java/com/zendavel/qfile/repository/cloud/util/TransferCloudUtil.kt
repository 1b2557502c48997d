/*
 * Prepares an HTTP GET for a cloud object's content URL on the IO dispatcher and wraps it in a
 * download handler. The request copies the content's headers and can resume from a byte offset.
 * Any exception during setup makes the function return null instead of throwing.
 */
package com.zendavel.qfile.repository.cloud.util

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.TransferApiImpl
import com.lanmetro.debugtools.DebugLog
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TransferCloudUtil {
    private const val CONNECT_TIMEOUT = 30000

    suspend fun createDownloadHandler(contentInfo: CloudObject.ContentInfo, offset: Long = 0, totalSize: Long = -1): QfileApi.DownloadHandler? = withContext(Dispatchers.IO) {
        val url = contentInfo.url
        try {
            // Any failure here, such as a malformed URL or a non-HTTP URL that fails the cast,
            // lands in the catch block and returns null.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.useCaches = false
            connection.doOutput = false
            connection.doInput = true
            connection.requestMethod = "GET"

            connection.readTimeout = CONNECT_TIMEOUT
            connection.connectTimeout = CONNECT_TIMEOUT

            // When a header has several values, joinToString merges them into one value separated
            // by ", ".
            contentInfo.header.forEach {
                val value = it.value.joinToString()
                connection.setRequestProperty(it.key, value)
            }
            // A Range header is sent only for a positive offset. For example, offset 100 with
            // totalSize 500 sends "bytes=100-500", and offset 100 with the default -1 sends
            // "bytes=100-".
            if (offset > 0) {
                connection.setRequestProperty("Range", if (totalSize >= 0) "bytes=$offset-$totalSize" else "bytes=$offset-")
            }
            DebugLog.log("Connection.GET[${url}]")
            TransferApiImpl.DownloadHandlerImp(connection)
        } catch (e: Exception) {
            null
        }
    }
}
