/*
 * Declares a coroutine-based search service with status and about queries, a direct paged search,
 * and an asynchronous search that first returns a snapshot and then gives results for a cid. Every
 * call returns a CgiResult. Params holds the server identity plus mutable login details. The
 * companion factory builds a QsirchApiImpl from a QCL_Session, and it returns null unless the
 * session has a non-empty sid and stores a QfileApi.Params under the extra-info key. The factory
 * also fills connectInfo and sessionRef, which the secondary constructor leaves unset.
 */
package com.zendavel.qfile.repository.qsirch

import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.data.qsirch.QsirchAbout
import com.zendavel.qfile.data.qsirch.QsirchAsyncSearchSnapshot
import com.zendavel.qfile.data.qsirch.QsirchSearchResult
import com.zendavel.qfile.data.qsirch.QsirchStatus
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo
import com.lanmetro.common.library.datastruct.QCL_Session
import java.net.IDN

interface QsirchApi{

    data class Params(
        val serverUid: String,
        val connectType: String,
        val sysInfo: SystemInfo? = null,
        val cloudConnectInfo: CloudDeviceConnectionInfo? = null
    ) {
        var isAdmin: Boolean = false
        var userName: String = ""
        var firmware: String = ""
        var allowThumbnail = false
        var sessionRef: QCL_Session? = null
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException, so any
         * Params built outside the factory must set it first.
         */
        lateinit var connectInfo: ConnectInfo

        /**
         * Copies the four constructor values and the admin, user, firmware and thumbnail flags,
         * but sessionRef stays null and connectInfo stays unassigned.
         */
        constructor(qfileApiParams: QfileApi.Params) : this(
            qfileApiParams.serverUid,
            qfileApiParams.connectType,
            qfileApiParams.sysInfo,
            qfileApiParams.cloudConnectInfo
        ) {
            isAdmin = qfileApiParams.isAdmin
            userName = qfileApiParams.userName
            firmware = qfileApiParams.firmware
            allowThumbnail = qfileApiParams.allowThumbnail
        }
    }

    suspend fun getStatus(): CgiResult<QsirchStatus?>

    suspend fun getAbout(): CgiResult<QsirchAbout?>

    suspend fun search(
        query: String,
        sort: Sort = Sort.Relevance,
        direction: Direction = Direction.ASC,
        offset: Int = 0,
        limit: Int = 50,
        showRecycled: Boolean = false,
        showHidden: Boolean = false,
    ): CgiResult<QsirchSearchResult?>

    suspend fun asyncSearchSnapshot(
        query: String,
        sort: Sort = Sort.Relevance,
        direction: Direction = Direction.ASC,
        offset: Int = 0,
        limit: Int = 50,
        showRecycled: Boolean = false,
        showHidden: Boolean = false,
    ): CgiResult<QsirchAsyncSearchSnapshot?>

    suspend fun asyncSearchResult(
        cid: String,
    ): CgiResult<QsirchSearchResult?>


    companion object {
        const val ERROR_CODE_SID_INVALID: Int = 101

        // Plain-parameter form for callers that cannot use the extension syntax; it only
        // delegates.
        fun createQsirchApi(session: QCL_Session): QsirchApi? = session.createQsirchApi()

        // Both functions would compile to createQsirchApi(QCL_Session) on the JVM, so the
        // extension needs a distinct JVM name to avoid a signature clash.
        @JvmName("createQsirchApiOf")
        fun QCL_Session.createQsirchApi(): QsirchApi? {
            return if (this.sid.isNullOrEmpty()) {
                null
            } else {
                // The safe cast makes a missing entry or a value of another type end the call with
                // null rather than throw.
                val param = this.getExtraInfo("Qfile Api Parameter") as? QfileApi.Params ?: return null
                QsirchApiImpl(
                    Params(param).also {
                        it.connectInfo = ConnectInfo(
                            IDN.toASCII(this.serverHost),
                            this.portInt,
                            this.ssl == "https://",
                            this.sid,
                            this.qsyncSid,
                            this.server.qsyncVersion ?: "",
                            this.username,
                            this.server.internalModelName,
                            this.oauthSid,
                            this.xForwardIp,
                        )
                        it.sessionRef = this
                    }
                )
            }
        }
    }
}
