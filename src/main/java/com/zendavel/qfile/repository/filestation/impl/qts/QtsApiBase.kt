package com.zendavel.qfile.repository.filestation.impl.qts

import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.isQsyncPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * How the QTS API groups talk to File Station: utilRequest.cgi (the Qsync CGI for Qsync paths
 * when the server's Qsync allows it), the sid in the query or form, JSON replies whose status 1
 * is done and any other code a [CgiResult.Fail] that carries it.
 */
abstract class QtsApiBase(
    protected val params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback?
) : QfileApi.ApiImplBase(params, cacheShareCb) {
    protected val conn: ConnectInfo
        get() = params.connectInfo

    // ------------------------------------------------------------------ requests

    protected fun enc(value: String?): String = Connections.encodeString(value)

    protected fun cgi(path: String?): String {
        val qsync = params.canUseQsyncCgi && path?.isQsyncPath() == true
        return urlPrefix + if (qsync) "/cgi-bin/qsync/qsyncsrv.cgi" else "/cgi-bin/filemanager/utilRequest.cgi"
    }

    /** "func=..&sid=.." followed by each pair; a pair's key may repeat. */
    protected fun form(func: String, vararg pairs: Pair<String, Any?>): String =
        buildString {
            append("func=").append(func).append("&sid=").append(enc(conn.sid))
            pairs.forEach { (k, v) -> if (v != null) append('&').append(k).append('=').append(enc(v.toString())) }
        }

    protected fun filesForm(key: String, names: List<String>): Array<Pair<String, Any?>> =
        names.map { key to it }.toTypedArray()

    protected suspend fun get(url: String): ConnectResult<String> = withContext(Dispatchers.IO) {
        Connections.doGet(url, false, 0, serverUid, xForwardIp = conn.forwardIp.ifEmpty { null })
    }

    protected suspend fun post(url: String, body: String): ConnectResult<String> = withContext(Dispatchers.IO) {
        Connections.doPost(url, body, false, 0, serverUid, conn.forwardIp)
    }

    /** Runs a call and parses its JSON reply; non-JSON, HTTP errors and no answer map to Fail/Error. */
    protected suspend fun <T> call(
        request: suspend () -> ConnectResult<String>,
        parse: (String) -> CgiResult<T>
    ): CgiResult<T> = when (val r = request()) {
        is ConnectResult.Success -> try {
            parse(r.data)
        } catch (e: Exception) {
            CgiResult.Fail(FailReason.ParseResultFail)
        }
        is ConnectResult.Fail -> CgiResult.Fail(FailReason.ErrorCode(r.errorCode))
        is ConnectResult.Error -> CgiResult.Error(r.exception)
    }

    /** A file action's reply: status 1 is done (with its task pid), any other code a Fail. */
    protected fun actionResult(body: String): CgiResult<FileActionResult> {
        val json = JSONObject(body)
        val code = json.optInt("status", 0)
        return if (code == 1) CgiResult.Success(FileActionResult(FileAction.Status.Success, json.optString("pid", "")))
        else failOf(code)
    }

    protected fun failOf(code: Int): CgiResult.Fail {
        val status = FileAction.Status.getStatusByQtsStatusCode(code)
        return CgiResult.Fail(if (status == FileAction.Status.Unknown) FailReason.ErrorCode(code) else FailReason.FileActionError(status))
    }

    protected fun unsupported(): CgiResult.Fail = CgiResult.Fail(FailReason.Unsupported)

}
