/*
 * Builds and caches one OkHttpClient per server id, and provides a multipart request body that
 * streams one slice of a file. Each client trusts TLS peers only through an HttpRequestSSLUtil
 * trust manager and its hostname verifier. Callers get a client from getOkhttpClient, which builds
 * one through createOkhttpClient on first use and reuses it afterwards. UploadMultiPartRequestBody
 * writes a prefix, then file bytes from offset up to a computed limit, then a postfix. It reports
 * progress through callbacks and throws IOException when fewer file bytes than expected were sent.
 */
package com.zendavel.qfile.common

import android.content.Context
import com.lanmetro.common.library.sdcard.QCL_File
import com.lanmetro.debugtools.DebugLog
import com.zendavel.util.HttpRequestSSLUtil
import java.io.IOException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Dispatcher
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody
import okio.BufferedSink

object QfileOkHttpHelper {
    @Volatile
    var serverClientMap: MutableMap<String, OkHttpClient> = mutableMapOf()
    /**
     * The lock stops two threads that ask for the same new serverId from racing between the lookup
     * and the insert. The application context is passed on so that a cached client keeps no
     * Activity alive.
     */
    @Synchronized
    fun getOkhttpClient(context: Context, serverId: String): OkHttpClient {
        var okhttpClient = serverClientMap[serverId]
        if (okhttpClient == null) {
            okhttpClient =
                createOkhttpClient(context.applicationContext, serverId, 8)
            serverClientMap[serverId!!] = okhttpClient
        }
        return okhttpClient
    }

    fun createOkhttpClient(
        context: Context,
        serverId: String,
        maxRequest: Int
    ): OkHttpClient {
        val client: OkHttpClient

        //create SSL socket factory
        val sslUtil = HttpRequestSSLUtil(context, serverId, true)
        // The same object is the socket factory's only trust manager and, cast to
        // X509TrustManager, OkHttp's trust manager. The builder below limits the client to
        // HTTP/1.1, so HTTP/2 is never negotiated.
        val trustManagers = arrayOf<TrustManager>(sslUtil)
        val sslContext = SSLContext.getInstance("TLS")
        // A null key-manager array means no client certificate is offered.
        sslContext.init(null, trustManagers, SecureRandom())
        val sslSocketFactory = sslContext.socketFactory

        //create dispatcher
        val dispatcher = Dispatcher()
        // Caps concurrent calls to one host; getOkhttpClient passes 8.
        dispatcher.maxRequestsPerHost = maxRequest

        //create Ok HttpClient Builder
        val builder = OkHttpClient.Builder()

        //build Ok HttpClient
        client = builder
            .dispatcher(dispatcher)
            .protocols(listOf(Protocol.HTTP_1_1))
            .sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            .hostnameVerifier(sslUtil.createHostNameVerifier())
            .build()

        return client
    }

    /**
     * offset is where reading starts in the file; a blobSize of 0 means send everything from
     * offset to the end.
     */
    class UploadMultiPartRequestBody(val file: QCL_File,
                                     private val multiPartPrefix: String,
                                     private val multiPartPostFix:String,
                                     private val offset: Long = 0,
                                     private val blobSize: Long = 0,
                                     private val boundary: String,
                                     private val startTransferCb:(()->Unit)? = null,
                                     private val transferSizeCb:((Int)->Unit)? = null
    ) : RequestBody(){
        @Volatile
        private var isCancelled = false
        @Volatile
        var isCancelledCb:(()->Boolean)? = null
        private val mediaType = "multipart/form-data; charset=utf-8; boundary=$boundary".toMediaTypeOrNull()

        private val prefixByteArray = multiPartPrefix.toByteArray()
        private val postFixByteArray = multiPartPostFix.toByteArray()

        /**
         * Example: a file of 10000 bytes with offset 2000 gives 4096 when blobSize is 4096, and
         * 8000 when blobSize is 0.
         */
        private val transferLengthLimit =
            if (blobSize != 0L)
                minOf(blobSize, file.length() - offset)
            else
                (file.length()-offset).coerceAtLeast(0)

        /**
         * With a 100-byte prefix and a 50-byte postfix, 4096 + 150 = 4246. The request advertises
         * this length, so writeTo must send exactly this many bytes.
         */
        private val contentLength = transferLengthLimit + prefixByteArray.size + postFixByteArray.size

        // Debug counters to detect multiple writeTo() calls
        @Volatile
        private var writeToCallCount = 0
        @Volatile
        private var fileTransferredLength = 0L

        //sink transfered length
        @Volatile
        private var totalTransferredLength = 0L

        /**
         * Becomes true only after a writeTo call has sent the whole slice; each call resets the
         * counter first.
         */
        fun isSuccess() = fileTransferredLength == transferLengthLimit
        init{
            DebugLog.log("Init transferLengthLimit: $transferLengthLimit, file length: ${file.length()}, offset:$offset, contentLength: $contentLength" )
        }

        override fun contentType(): MediaType? {
            return mediaType
        }

        override fun contentLength(): Long {
            return contentLength
        }

        override fun writeTo(sink: BufferedSink) {
            writeToCallCount++
            DebugLog.log("[writeTo] call #$writeToCallCount, transferLengthLimit: $transferLengthLimit, contentLength: $contentLength")
            startTransferCb?.invoke()
            try {
                // The counters are reset because writeTo may run more than once, and each run
                // reads again from offset.
                fileTransferredLength = 0L
                totalTransferredLength = 0L
                val inputStream = file.getInputStream(offset)
                inputStream.use {
                    it.apply{
                        val buf = ByteArray(8192)
                        var c = 0
                        sink.write(prefixByteArray)
                        totalTransferredLength+=prefixByteArray.size
                        // On each pass, the loop checks for cancellation and reads up to 8192
                        // bytes; the also block then trims, writes and counts them.
                        while (isCancelledCb?.invoke() != true && (read(buf).also { length ->
                                c = when {
                                    // At end of stream nothing is written, and because read
                                    // returned -1 the while loop ends.
                                    length == -1 -> {
                                        DebugLog.log("read end!, fileTransferred: $fileTransferredLength")
                                        return@also
                                    }
                                    // Trims the last chunk to the limit: with 4000 bytes sent, a
                                    // limit of 4096 and a read of 8192, only 96 bytes are written.
                                    fileTransferredLength + length > transferLengthLimit -> {
                                        (transferLengthLimit - fileTransferredLength).toInt()
                                    }
                                    else -> {
                                        length
                                    }
                                }

                                sink.write(buf, 0, c)
                                fileTransferredLength += c
                                totalTransferredLength+= c

                                transferSizeCb?.invoke(c)

                                // Leaving the also block still yields read's positive count, so
                                // the check in the loop body breaks out.
                                if(fileTransferredLength == transferLengthLimit) {
                                    DebugLog.log("fileTransfer Reach Ends: $fileTransferredLength")
                                    return@also
                                }

                            }) != -1) {
                            if (fileTransferredLength == transferLengthLimit) break
                        }
                    }
                }

                // Verify all bytes were transferred before finishing multipart boundary
                if (fileTransferredLength != transferLengthLimit) {
                    DebugLog.log("Abnormal stream read end, fileTransferredLength: $fileTransferredLength, expected transferLengthLimit: $transferLengthLimit")
                    throw IOException("Incomplete: $fileTransferredLength of $transferLengthLimit")
                }

                sink.write(postFixByteArray)
                totalTransferredLength += postFixByteArray.size

                DebugLog.log("RequestBody send Ends: $totalTransferredLength")
                // Pushes the buffered bytes down before writeTo returns.
                sink.emit()
                sink.flush()
                DebugLog.log("[writeTo] call #$writeToCallCount completed successfully, fileTransferredLength: $fileTransferredLength, totalTransferredLength: $totalTransferredLength")
            } catch (e: Exception) {
                DebugLog.log("[writeTo] call #$writeToCallCount failed with exception: ${e.message}, fileTransferredLength: $fileTransferredLength")
                e.printStackTrace()
                // The exception is rethrown so that OkHttp fails the call.
                throw e
            }
        }
    }
}
