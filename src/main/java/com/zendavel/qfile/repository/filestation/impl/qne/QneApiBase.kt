package com.zendavel.qfile.repository.filestation.impl.qne

import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.qne.QneError
import com.zendavel.qfile.qne.jsonTypeRef.qne_error
import com.zendavel.qfile.qne.jsonTypeRef.task.qf_tasks
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.util.HttpRequestSSLUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

/** Timeout of the QNE REST calls. */
internal const val QNE_TIMEOUT_MS = 30 * 1000

/**
 * How the QNE API groups talk to the file service: REST calls under /fs/v1 and /qne with the
 * OAuth sid in the Authorization header, JSON bodies, and a qne_error body ({error_code}) on any
 * refusal, which becomes a [CgiResult.Fail] that carries the code.
 */
abstract class QneApiBase(
    protected val params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback?
) : QfileApi.ApiImplBase(params, cacheShareCb) {
    protected val conn: ConnectInfo
        get() = params.connectInfo

    // ------------------------------------------------------------------ requests

    /** A query value, encoded once (spaces as %20). */
    protected fun enc(value: String?): String = Connections.encodeString(value)

    protected suspend fun get(url: String): ConnectResult<String> = withContext(Dispatchers.IO) {
        Connections.doQneGet(conn.oauthSid, url, false, QNE_TIMEOUT_MS, serverUid)
    }

    protected suspend fun postJson(url: String, body: JSONObject): ConnectResult<String> = withContext(Dispatchers.IO) {
        Connections.doQnePost(conn.oauthSid, url, body.toString(), false, QNE_TIMEOUT_MS, serverUid)
    }

    /** Runs a call and parses its reply; a refusal's qne_error code and no answer map to Fail/Error. */
    protected suspend fun <T> call(
        request: suspend () -> ConnectResult<String>,
        parse: (String) -> CgiResult<T>
    ): CgiResult<T> = qneCall(request, parse)

    /** The reply of a call that starts a background task: {"id": task id}. */
    protected fun taskResult(body: String): CgiResult<FileActionResult> {
        val id = JSONObject(body).optString("id")
        return if (id.isEmpty()) CgiResult.Fail(FailReason.ParseResultFail)
        else CgiResult.Success(FileActionResult(FileAction.Status.Success, id))
    }

    protected fun unsupported(): CgiResult.Fail = CgiResult.Fail(FailReason.Unsupported)

    protected fun notExist(): CgiResult.Fail = CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))

    // ------------------------------------------------------------------ paths

    /** The whole path of an item as the file service knows it (real names, protocol prefix kept). */
    protected fun FileItem.qnePath(): String = fullPathList().toPathString()

    protected fun FileItem.qneParent(): String = (parentPath ?: emptyList()).toPathString()

    /** A folder path joined with a name; a trailing separator is not doubled. */
    protected fun join(folder: String, name: String): String = folder.trimEnd('/') + "/" + name

    /** The policy string of a duplicate rule: overwrite, rename, skip (the default). */
    protected fun policyOf(rule: DuplicatedRule?): String = when (rule) {
        DuplicatedRule.Overwrite -> "overwrite"
        DuplicatedRule.Rename -> "rename"
        else -> "skip"
    }

    /**
     * Opens the content of [path] for reading (GET /fs/v1/resource/content, the source encoded
     * twice), from byte [offset] on; null when the service does not answer 2xx.
     */
    protected fun openContent(path: String?, offset: Long): HttpURLConnection? {
        if (path.isNullOrEmpty()) return null
        val source = URLEncoder.encode(URLEncoder.encode(path, "UTF-8").replace("+", "%20"), "UTF-8")
        val connection = try {
            (URL(urlPrefix + "/fs/v1/resource/content?source=" + source).openConnection() as HttpURLConnection)
        } catch (e: IOException) {
            return null
        }
        return try {
            connection.apply {
                if (this is HttpsURLConnection) HttpRequestSSLUtil(null, serverUid, false).setConnectionInfo(this)
                connectTimeout = QNE_TIMEOUT_MS
                readTimeout = QNE_TIMEOUT_MS
                instanceFollowRedirects = false
                setRequestProperty("Authorization", "Bearer " + conn.oauthSid)
                if (offset > 0) setRequestProperty("Range", "bytes=$offset-")
            }
            if (connection.responseCode in 200..299) connection else {
                connection.disconnect()
                null
            }
        } catch (e: IOException) {
            connection.disconnect()
            null
        }
    }
}

/** The Fail of a qne_error code: not found and permission codes as file-action states. */
internal fun qneFailOf(code: Int): CgiResult.Fail = CgiResult.Fail(
    when (code) {
        QneError.RESOURCE_IS_NOT_EXIST -> FailReason.FileActionError(FileAction.Status.FileNotExist)
        QneError.RESOURCE_PERMISSION_ERROR, QneError.RESOURCE_IS_NOT_ACCESSIBLE ->
            FailReason.FileActionError(FileAction.Status.PermissionDenied)
        else -> FailReason.ErrorCode(code)
    }
)

internal suspend fun <T> qneCall(
    request: suspend () -> ConnectResult<String>,
    parse: (String) -> CgiResult<T>
): CgiResult<T> = when (val r = request()) {
    is ConnectResult.Success -> try {
        parse(r.data)
    } catch (e: Exception) {
        CgiResult.Fail(FailReason.ParseResultFail)
    }
    is ConnectResult.Fail -> {
        val error: qne_error? = try {
            JacksonUtil.jsonMapper.readValue<qne_error>(r.errorData)
        } catch (e: Exception) {
            null
        }
        if (error == null) CgiResult.Fail(FailReason.ErrorCode(r.errorCode)) else qneFailOf(error.error_code)
    }
    is ConnectResult.Error -> CgiResult.Error(r.exception)
}

/**
 * One page of the file service's background tasks (GET /fs/v1/task/list), asked through the
 * connection of [api].
 */
internal suspend fun taskListRequest(offset: Int, limit: Int, api: QfileApi.ExposedInfo): CgiResult<qf_tasks> =
    requestTaskList(offset, limit, api.connectInfo, api.uid)

internal suspend fun requestTaskList(offset: Int, limit: Int, info: ConnectInfo, serverUid: String): CgiResult<qf_tasks> {
    val url = info.urlPrefix + "/fs/v1/task/list?offset=" + offset + "&limit=" + limit
    return qneCall({
        withContext(Dispatchers.IO) { Connections.doQneGet(info.oauthSid, url, false, QNE_TIMEOUT_MS, serverUid) }
    }) { body -> CgiResult.Success(JacksonUtil.jsonMapper.readValue<qf_tasks>(body)) }
}
