/*
 * Every method that returns a string body goes through the private request(). It opens an
 * HttpURLConnection, applies certificate handling, timeouts, user agent and headers, writes an
 * optional UTF-8 body, maps the status to a ConnectResult and disconnects in finally. The public
 * variants differ only in the headers they pass, and the suspend ones also run on Dispatchers.IO.
 * openStream and doUploadSuspend build their own connections: one returns an open 2xx connection
 * for the caller to read, the other streams an InputStream of known length. No request follows
 * redirects.
 */
package com.zendavel.qfile.model.session

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.zendavel.util.HttpRequestSSLUtil
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

/**
 * Plain HTTP(S) requests to a NAS. QTS calls carry the sid in the URL; QNE and Qsirch calls send
 * it in a header. A 2xx reply is [ConnectResult.Success] with the body; a redirect from http to
 * https is [ConnectResult.Fail] with code 129 (the login must not follow it); any other HTTP
 * error is a Fail with its status code; no reply is [ConnectResult.Error].
 */
object Connections {
    /**
     * Public so callers can tell the refused http-to-https redirect from a real status. request()
     * also writes it into the result controller's errorCode, while the Fail keeps the real 3xx in
     * httpCode.
     */
    const val SSL_REDIRECT = 129
    /**
     * 30 seconds. It is the connect and read timeout whenever a caller passes 0 or less, the fixed
     * timeout of openStream, and the connect timeout of uploads.
     */
    private const val DEFAULT_TIMEOUT_MS = 30 * 1000
    /**
     * 120 seconds. Besides tunnel logins, it is the read timeout of uploads, covering the wait for
     * the reply after the last byte is sent.
     */
    private const val TUNNEL_TIMEOUT_MS = 120 * 1000
    private const val USER_AGENT = "QNAP Qfile for Android 3.0.0"

    /** The NAS's default web port. */
    fun getDefaultPort(ssl: Boolean): Int = if (ssl) 443 else 8080

    /** Login methods 5 and 6 go through the cloud-link tunnel and get the longer timeout. */
    fun getTimeoutFromLoginMethod(method: Int): Int =
        if (method == 5 || method == 6) TUNNEL_TIMEOUT_MS else DEFAULT_TIMEOUT_MS

    /** URL-encodes a value, spaces as %20. */
    fun encodeString(value: String?): String =
        URLEncoder.encode(value ?: "", "UTF-8").replace("+", "%20")

    /**
     * Blocks the calling thread. A null timeout is taken as 0, the 30-second default. A non-null
     * xForwardIp is sent as X-Forwarded-For even when empty, while doPost drops an empty one.
     */
    fun doGet(
        url: String,
        passSSLCert: Boolean = false,
        timeout: Int? = 0,
        uniqueId: String = "",
        userAgent: String = USER_AGENT,
        xForwardIp: String? = null,
        resultCtrl: QBW_CommandResultController? = null,
    ): ConnectResult<String> = request("GET", url, null, passSSLCert, timeout ?: 0, uniqueId,
        userAgent, xForwardIp?.let { mapOf("X-Forwarded-For" to it) } ?: emptyMap(), resultCtrl)

    suspend fun doGetSuspend(
        url: String,
        passSSLCert: Boolean = false,
        timeout: Int = 0,
        server_unique_id: String = "",
    ): ConnectResult<String> = withContext(Dispatchers.IO) {
        doGet(url, passSSLCert, timeout, server_unique_id)
    }

    /**
     * Sends the sid as the QTS_SSID cookie instead of in the URL or as a bearer token. Its
     * 30-second default timeout is also what request() uses for 0.
     */
    suspend fun doQsirchGet(
        sid: String,
        url: String,
        passSSLCert: Boolean,
        timeout: Int = DEFAULT_TIMEOUT_MS,
        server_unique_id: String = "",
    ): ConnectResult<String> = withContext(Dispatchers.IO) {
        request("GET", url, null, passSSLCert, timeout, server_unique_id, USER_AGENT,
            mapOf("Cookie" to "QTS_SSID=$sid"), null)
    }

    fun doQneGet(
        sid: String,
        url: String,
        passSSLCert: Boolean,
        timeout: Int,
        server_unique_id: String,
        userAgent: String = USER_AGENT,
        resultCtrl: QBW_CommandResultController? = null,
    ): ConnectResult<String> = request("GET", url, null, passSSLCert, timeout, server_unique_id,
        userAgent, qneHeaders(sid, true), resultCtrl)

    fun doQneGetWithoutContentType(
        sid: String,
        url: String,
        timeout: Int,
        server_unique_id: String,
        userAgent: String = USER_AGENT,
        resultCtrl: QBW_CommandResultController? = null,
    ): ConnectResult<String> = request("GET", url, null, false, timeout, server_unique_id,
        userAgent, qneHeaders(sid, false), resultCtrl)

    fun doQnePost(
        sid: String,
        url: String,
        body: String,
        passSSLCert: Boolean,
        timeout: Int,
        server_unique_id: String,
        userAgent: String = USER_AGENT,
        resultCtrl: QBW_CommandResultController? = null,
    ): ConnectResult<String> = request("POST", url, body, passSSLCert, timeout, server_unique_id,
        userAgent, qneHeaders(sid, true), resultCtrl)

    /** A form POST (x-www-form-urlencoded body), as the QTS calls with many files send. */
    fun doPost(
        url: String,
        body: String,
        passSSLCert: Boolean = false,
        timeout: Int = 0,
        server_unique_id: String = "",
        forwardIp: String? = null,
    ): ConnectResult<String> = request("POST", url, body, passSSLCert, timeout, server_unique_id,
        USER_AGENT, forwardIp?.takeIf { it.isNotEmpty() }?.let { mapOf("X-Forwarded-For" to it) } ?: emptyMap(), null)

    /**
     * A request of any [method] with the [headers] given (their Content-Type kept for the [body]).
     * Null [userAgent] is the app's own; [forwardIp] goes in X-Forwarded-For; [logResult] logs
     * the outcome.
     */
    suspend fun doConnectionSuspend(
        method: String,
        url: String,
        body: String?,
        headers: Map<String, String>,
        userAgent: String?,
        timeout: Int,
        passSSLCert: Boolean,
        serverUid: String,
        logResult: Boolean,
        resultCtrl: QBW_CommandResultController?,
        forwardIp: String?,
    ): ConnectResult<String> = withContext(Dispatchers.IO) {
        // The forwarding header is added only when non-empty, and the map plus replaces a
        // same-named entry already in headers.
        val all = forwardIp?.takeIf { it.isNotEmpty() }?.let { headers + ("X-Forwarded-For" to it) } ?: headers
        request(method, url, body, passSSLCert, timeout, serverUid, userAgent ?: USER_AGENT, all, resultCtrl).also {
            if (logResult) DebugLog.log("Connections $method $url: ${it.javaClass.simpleName}")
        }
    }

    /**
     * Opens [url] for reading a body of any size (downloads); the caller closes the connection.
     * A POST sends [body] as a form. Null when the NAS does not answer 2xx.
     */
    fun openStream(url: String, body: String?, passSSLCert: Boolean, serverUid: String, forwardIp: String?): HttpURLConnection? {
        // Configured before the try, so a malformed url or a failing openConnection throws to the
        // caller instead of giving null.
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            // Only HTTPS connections get HttpRequestSSLUtil. With passSSLCert its verifier state
            // is set to STATE_VERIFY_NONE before it is applied to the connection; otherwise its
            // own default state stands.
            if (this is HttpsURLConnection) {
                HttpRequestSSLUtil(null, serverUid, false).apply {
                    if (passSSLCert) setVerifierState(HttpRequestSSLUtil.STATE_VERIFY_NONE)
                }.setConnectionInfo(this)
            }
            connectTimeout = DEFAULT_TIMEOUT_MS
            readTimeout = DEFAULT_TIMEOUT_MS
            instanceFollowRedirects = false
            setRequestProperty("User-Agent", USER_AGENT)
            forwardIp?.takeIf { it.isNotEmpty() }?.let { setRequestProperty("X-Forwarded-For", it) }
        }
        return try {
            // A non-null body turns the request into a form POST; a null one leaves the default
            // GET.
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // On 2xx the connection comes back still open for the caller to read inputStream and
            // then disconnect. Any other status disconnects and drops the error body.
            if (connection.responseCode in 200..299) connection else {
                connection.disconnect()
                null
            }
        } catch (e: IOException) {
            // Connect, timeout and write failures also give null, so a caller cannot tell them
            // from a non-2xx reply.
            connection.disconnect()
            null
        }
    }

    /** The reply to an upload: its body and its headers (names matched in any letter case). */
    class UploadReply(val body: String, val headerField: Map<String, List<String>>)

    /**
     * Sends [size] bytes of [body] (closed afterwards) with [method] to [url], a presigned storage
     * URL, with the [headers] given; [onSent] gets the byte count of each chunk written.
     */
    suspend fun doUploadSuspend(
        method: String,
        url: String,
        body: java.io.InputStream,
        size: Long,
        headers: Map<String, String>,
        onSent: (Long) -> Unit,
    ): ConnectResult<UploadReply> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            // Unlike request() and openStream, no HttpRequestSSLUtil is applied here, and there is
            // no passSSLCert choice.
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = DEFAULT_TIMEOUT_MS
                readTimeout = TUNNEL_TIMEOUT_MS
                requestMethod = method
                instanceFollowRedirects = false
                doOutput = true
                // Fixed-length streaming sends size as Content-Length without buffering the body.
                // A negative size throws IllegalArgumentException, which is caught below as Error.
                setFixedLengthStreamingMode(size)
                headers.forEach { (k, v) -> setRequestProperty(k, v) }
            }
            body.use { input ->
                connection.outputStream.use { out ->
                    val buffer = ByteArray(64 * 1024)
                    // Each read asks for at most min(64 KiB, left), so bytes past size are never
                    // read. For size 150000, full reads give chunks of 65536, 65536 and 18928.
                    var left = size
                    while (left > 0) {
                        // Cancellation throws CancellationException, which is none of the caught
                        // types, so it leaves the method after use closes both streams and finally
                        // disconnects.
                        ensureActive()
                        val read = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                        // The source ended before size bytes: it shrank while being sent.
                        if (read < 0) throw IndexOutOfBoundsException("source ended $left bytes early")
                        out.write(buffer, 0, read)
                        left -= read
                        onSent(read.toLong())
                    }
                }
            }
            val code = connection.responseCode
            if (code in 200..299) {
                // A case-insensitive map, so a caller finds "ETag" whether the reply spells it
                // "etag" or "ETag".
                val replyHeaders = java.util.TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
                // HttpURLConnection lists the status line under a null key. It is skipped, since
                // this comparator cannot order null.
                connection.headerFields.forEach { (k, v) -> if (k != null) replyHeaders[k] = v }
                ConnectResult.Success(UploadReply(
                    connection.inputStream.bufferedReader().use { it.readText() }, replyHeaders), code)
            } else {
                // The status goes in both errorCode and httpCode. The error body is read when
                // there is one, otherwise it is empty.
                ConnectResult.Fail(code, connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty(), code)
            }
        } catch (e: IOException) {
            ConnectResult.Error(e)
        } catch (e: IndexOutOfBoundsException) {
            ConnectResult.Error(e)
        } catch (e: IllegalArgumentException) {
            ConnectResult.Error(e)
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Always sends a bearer token. With json it adds the application/json Content-Type, which
     * request() then keeps for any body.
     */
    private fun qneHeaders(sid: String, json: Boolean): Map<String, String> =
        if (json) mapOf("Authorization" to "Bearer $sid", "Content-Type" to "application/json")
        else mapOf("Authorization" to "Bearer $sid")

    /**
     * Blocks the calling thread. A timeout of 0 or less means 30 seconds, so 0 gives 30000 ms and
     * 5000 gives 5000 ms, used for connecting and for each read.
     */
    private fun request(
        method: String,
        url: String,
        body: String?,
        passSSLCert: Boolean,
        timeout: Int,
        serverUid: String,
        userAgent: String,
        headers: Map<String, String>,
        resultCtrl: QBW_CommandResultController?,
    ): ConnectResult<String> {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                if (this is HttpsURLConnection) {
                    HttpRequestSSLUtil(null, serverUid, false).apply {
                        if (passSSLCert) setVerifierState(HttpRequestSSLUtil.STATE_VERIFY_NONE)
                    }.setConnectionInfo(this)
                }
                val ms = if (timeout > 0) timeout else DEFAULT_TIMEOUT_MS
                connectTimeout = ms
                readTimeout = ms
                requestMethod = method
                instanceFollowRedirects = false
                setRequestProperty("User-Agent", userAgent)
                // Applied after User-Agent, so a "User-Agent" entry in headers replaces the one
                // passed in.
                headers.forEach { (k, v) -> setRequestProperty(k, v) }
            }
            resultCtrl?.setHttpUrlConnection(connection)
            if (body != null) {
                connection.doOutput = true
                // A caller's Content-Type, such as the JSON one from qneHeaders, is kept; only a
                // body without one is sent as a form.
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                }
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            when {
                code in 200..299 -> ConnectResult.Success(
                    connection.inputStream.bufferedReader().use { it.readText() }, code)
                code in 300..399 && url.startsWith("http:", true) &&
                    connection.getHeaderField("Location")?.startsWith("https:", true) == true ->
                    ConnectResult.Fail(SSL_REDIRECT, "", code).also { resultCtrl?.errorCode = SSL_REDIRECT }
                else -> ConnectResult.Fail(code,
                    connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty(), code)
            }
        } catch (e: IOException) {
            // SSLException and SocketTimeoutException are IOExceptions, so they arrive here, and
            // Error.toLoginResultCode maps them to 41 and 48.
            ConnectResult.Error(e)
        } catch (e: IllegalArgumentException) {
            ConnectResult.Error(e)
        } finally {
            connection?.disconnect()
        }
    }
}
