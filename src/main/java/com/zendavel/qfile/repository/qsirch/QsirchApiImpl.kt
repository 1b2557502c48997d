/*
 * Builds Qsirch REST URLs from the connection's URL prefix, sends GET requests on the IO
 * dispatcher through Connections, and turns each ConnectResult into a CgiResult by parsing the
 * JSON body into the requested data type. The search, async-search snapshot, async-search result
 * and about calls share handleRequestResult, which treats a success body that cannot be parsed as
 * an Error. The status call has its own branch that also tries to parse the body of a failed
 * response. The session id, server uid and URL prefix are read from params once, when the object
 * is built.
 */
package com.zendavel.qfile.repository.qsirch

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.ext.urlEncode
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.qsirch.QsirchAbout
import com.zendavel.qfile.data.qsirch.QsirchAsyncSearchSnapshot
import com.zendavel.qfile.data.qsirch.QsirchSearchResult
import com.zendavel.qfile.data.qsirch.QsirchStatus
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.FailReason
import com.lanmetro.common.library.util.QCL_JacksonUtil
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QsirchApiImpl constructor(
    private val params: QsirchApi.Params,
) : QsirchApi {
    /**
     * These values are copied out of params once at construction, and every request built later
     * uses them.
     */
    private val urlPrefix = params.connectInfo.urlPrefix
    private val sid = params.connectInfo.sid
    private val serverUid = params.serverUid
    private val connectType = params.connectType

    override suspend fun search(
        query: String,
        sort: Sort,
        direction: Direction,
        offset: Int,
        limit: Int,
        showRecycled: Boolean,
        showHidden: Boolean,
    ): CgiResult<QsirchSearchResult> = withContext(Dispatchers.IO) {
        // The query is URL-encoded, while sort and direction come from fixed strings. show_hidden
        // maps true to 2 and false to 0, but show_recycled maps true to 1. For example, offset 20
        // and limit 50 give "&offset=20&limit=50".
        val url = StringBuilder(urlPrefix)
            .append("/qsirch/latest/api/search?highlight=content")
            .append("&q=" + query.urlEncode())
            .append("&sort_by=" + sortByArg(sort))
            .append("&sort_dir=" + sortDirArg(direction))
            .append("&offset=" + offset)
            .append("&limit=" + limit)
            .append("&show_hidden=" + if (showHidden) "2" else "0")
            .append("&show_recycled=" + if (showRecycled) "1" else "0")
            .toString()

        // The session id is passed here. getAbout uses doGetSuspend instead, which gets no sid.
        val result = Connections.doQsirchGet(sid, url, true, server_unique_id = serverUid)
        handleRequestResult(result) { success ->
            parseSuccessCgiResult<QsirchSearchResult>(success)
        }
    }

    override suspend fun asyncSearchSnapshot(
        query: String,
        sort: Sort,
        direction: Direction,
        offset: Int,
        limit: Int,
        showRecycled: Boolean,
        showHidden: Boolean,
    ): CgiResult<QsirchAsyncSearchSnapshot> = withContext(Dispatchers.IO) {
        // The query string is built the same way as in search, and only the endpoint path changes
        // to async-search.
        val url = StringBuilder(urlPrefix)
            .append("/qsirch/latest/api/async-search?highlight=content")
            .append("&q=" + query.urlEncode())
            .append("&sort_by=" + sortByArg(sort))
            .append("&sort_dir=" + sortDirArg(direction))
            .append("&offset=" + offset)
            .append("&limit=" + limit)
            .append("&show_hidden=" + if (showHidden) "2" else "0")
            .append("&show_recycled=" + if (showRecycled) "1" else "0")
            .toString()

        val result = Connections.doQsirchGet(sid, url, true, server_unique_id = serverUid)
        handleRequestResult(result) { success ->
            parseSuccessCgiResult<QsirchAsyncSearchSnapshot>(success)
        }
    }

    override suspend fun asyncSearchResult(cid: String): CgiResult<QsirchSearchResult> = withContext(Dispatchers.IO) {
        // The cid becomes a path segment exactly as given, and the URL ends in "?" with no
        // parameters after it.
        val query = "/qsirch/latest/api/async-search/" + cid + "?"
        val url = StringBuilder(urlPrefix)
            .append(query)
            .toString()

        val result = Connections.doQsirchGet(sid, url, true, server_unique_id = serverUid)
        handleRequestResult(result) { success ->
            parseSuccessCgiResult<QsirchSearchResult>(success)
        }
    }

    override suspend fun getAbout(): CgiResult<QsirchAbout> = withContext(Dispatchers.IO) {
        val url = StringBuilder(urlPrefix)
            .append("/qsirch/latest/api/about")
            .toString()

        val result = Connections.doGetSuspend(url, server_unique_id = serverUid)
        handleRequestResult(result) { success ->
            parseSuccessCgiResult<QsirchAbout>(success)
        }
    }

    override suspend fun getStatus(): CgiResult<QsirchStatus> = withContext(Dispatchers.IO) {
        val url = StringBuilder(urlPrefix)
            .append("/qsirch/latest/api/status/brief?app_id=qfile-android-app")
            .toString()

        // Status does not use handleRequestResult, so a Fail response whose body still parses can
        // be returned as Success.
        val result = Connections.doQsirchGet(sid, url, true, 30000, serverUid)
        when (result) {
            is ConnectResult.Success -> {
                val status = try {
                    JacksonUtil.getJsonMapper().readValue(result.data, object : TypeReference<QsirchStatus>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (status != null) {
                    return@withContext CgiResult.Success(status)
                }
                // The tag is the method name of the stack frame at index 4 of the current thread's
                // stack. If the stack is shorter, it falls back to "QsirchApi".
                val reportTag = Thread.currentThread().stackTrace.getOrNull(4)?.methodName ?: "QsirchApi"
                DebugLog.log("Request success but no data")
                CgiResult.Error(Exception("$reportTag request success but no data"))
            }

            is ConnectResult.Fail -> {
                // The status endpoint may still return a usable body on failure
                val status = try {
                    JacksonUtil.getJsonMapper().readValue(result.errorData, object : TypeReference<QsirchStatus>() {})
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // A parsed error body takes priority over the error code. Fail is returned only
                // when parsing the error body throws.
                status?.let { return@withContext CgiResult.Success(it) }
                CgiResult.Fail(FailReason.ErrorCode(result.errorCode))
            }

            is ConnectResult.Error -> CgiResult.Error(result.exception)
        }
    }

    /**
     * A null from onSuccess means the body did not parse and becomes an Error. Fail and Error
     * results are mapped directly and never call onSuccess.
     */
    private fun <T> handleRequestResult(
        result: ConnectResult<String>,
        onSuccess: (ConnectResult.Success<String>) -> CgiResult<T>?,
    ): CgiResult<T> {
        return when (result) {
            is ConnectResult.Success ->
                onSuccess(result) ?: run {
                    val reportTag = Thread.currentThread().stackTrace.getOrNull(4)?.methodName ?: "QsirchApi"
                    DebugLog.log("Request success but no data")
                    CgiResult.Error(Exception("$reportTag request success but no data"))
                }

            is ConnectResult.Fail -> CgiResult.Fail(FailReason.ErrorCode(result.errorCode))
            is ConnectResult.Error -> CgiResult.Error(result.exception)
        }
    }

    /**
     * FileName, ModifiedDate and FileSize map to "name", "modified" and "size". Any other Sort
     * value falls back to "relevance".
     */
    private fun sortByArg(sort: Sort): String {
        return when (sort) {
            is Sort.FileName -> {
                "name"
            }
            is Sort.ModifiedDate -> {
                "modified"
            }
            is Sort.FileSize -> {
                "size"
            }
            else -> {
                "relevance"
            }
        }
    }

    /**
     * Only DESC produces "desc", and every other Direction value is sent as "asc".
     */
    private fun sortDirArg(direction: Direction): String {
        return when (direction) {
            is Direction.DESC -> "desc"

            else -> "asc"
        }
    }

    /**
     * reified lets readValue see the concrete T at runtime. A parse exception is printed and
     * turned into null, which handleRequestResult then reports as an Error.
     */
    private inline fun <reified T> parseSuccessCgiResult(success: ConnectResult.Success<String>): CgiResult.Success<T>? {
        return try {
            CgiResult.Success(QCL_JacksonUtil.getJsonMapper().readValue<T>(success.data))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
