/*
 * Describes the calls to one logged-in NAS as group interfaces (listing, compression, ciphers,
 * media, transfers, share links and more), which AllApi joins so one object can serve every group.
 * The companion's createApi reads the Params that the login stored on a QCL_Session under
 * PARAMS_KEY. It then fills in their ConnectInfo from the session, records that info and fetches
 * the per-server cache through QfileApiShareDataManager, and chooses QneApi or QtsApi by the
 * params' source. Calls answer with CgiResult, and getFileList adapts a folder listing to the
 * callback-and-status style of WebApiParameters. isPathUseQsyncStationCgi decides whether a Qsync
 * path needs the separate Qsync CGI.
 */
package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.CloudDriveInfo
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.DiskInfo
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.LinksSort
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.FolderInfo
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.data.file.action.FileActionStatus
import com.zendavel.qfile.data.file.action.compress.CompressFormat
import com.zendavel.qfile.data.file.action.compress.CompressLevel
import com.zendavel.qfile.data.file.action.compress.CompressUpdateMode
import com.zendavel.qfile.data.file.action.extract.ExtractModePolicy
import com.zendavel.qfile.data.file.action.extract.ExtractPathPolicy
import com.zendavel.qfile.data.file.action.recover.RecoverRule
import com.zendavel.qfile.data.file.action.sharlink.CreateLinkResultItem
import com.zendavel.qfile.data.file.sharelinkmanagement.ShareLinkAllData
import com.zendavel.qfile.model.media.multizone.PlayItem
import com.zendavel.qfile.model.media.multizone.PlayerStatus
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.repository.filestation.impl.qne.QneApi
import com.zendavel.qfile.repository.filestation.impl.qts.QtsApi
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.hwts
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.CayinInfo
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.est_transcode
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.recent_list
import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Session
import java.io.InputStream
import java.net.IDN

/**
 * The calls the app makes to one logged-in NAS, in groups. [createApi] builds it from a session
 * that the login has tagged with its [Params].
 */
interface QfileApi {
    /**
     * One property per call group; a single object may back several of them, since AllApi extends
     * every group interface.
     */
    val list: ListApi
    val compress: CompressApi
    val extract: ExtractApi
    val cypher: CypherApi
    val transcode: TranscodeApi
    val media: MediaApi
    val transfer: TransferApi
    val disk: DiskApi
    val cacheMount: CacheMountApi
    val qsync: QsyncApi
    val shareLink: ShareLinkApi
    val hls: HLS_Api
    /**
     * Connection details and feature flags of the server, which AllApi also extends.
     */
    val info: ExposedInfo

    /** [info], for callers that ask for it as a call. */
    fun info(): ExposedInfo = info
    /**
     * Every group in one type; getQsyncEnabled below simply forwards to it.
     */
    val all: AllApi

    /** [AllApi.getQsyncEnabled] of [all]. */
    suspend fun getQsyncEnabled(): CgiResult<Boolean> = all.getQsyncEnabled()

    /**
     * AllApi declares the same signature, so a class implementing both interfaces satisfies the
     * two with one method.
     */
    suspend fun getMyFavorite(): CgiResult<List<FileItem>>
    /**
     * Matches TransferApi.enableThumbnail, so one implementation can serve both declarations.
     */
    suspend fun enableThumbnail(): CgiResult<Int>

    /**
     * Lists the first [limitNumber] items of the folder [name] in [path], one level deep (the
     * [startDepth] and [depth] 1 this request supports), handing them with the folder's total to
     * [resultCallback] and the request's time in ms to [timecost].
     */
    suspend fun getFileList(
        path: String,
        name: String,
        limitNumber: Int,
        startDepth: Int = 1,
        depth: Int = 1,
        resultCallback: WebApiParameters.GetFileList.ResultCallback,
        timecost: (Long) -> Unit = {},
    ): WebApiStatus {
        // trimEnd removes every trailing slash so exactly one joins the parts: path "/share/" and
        // name "docs" give "/share/docs", and path "/" gives "/docs".
        val folder = path.trimEnd('/') + "/" + name
        // The timing covers only the listing request, not the callbacks that follow.
        val begin = System.currentTimeMillis()
        // Always the first page: offset 0, up to limitNumber items, sorted by file name ascending.
        val result = list.getFilesInFolder(folder, 0, limitNumber, Sort.FileName, Direction.ASC)
        // The time is reported before the result is examined, so failed requests are timed too.
        timecost(System.currentTimeMillis() - begin)
        return when (result) {
            is CgiResult.Success -> {
                // Null data gives an empty list and total 0. The total is the folder's count,
                // which can exceed the items handed over when limitNumber cuts the listing short.
                resultCallback.onProgress(result.data.orEmpty().toMutableList(), result.data?.total ?: 0)
                // onComplete follows a single onProgress, so the whole page arrives in one
                // callback.
                resultCallback.onComplete()
                WebApiStatus.Success
            }
            is CgiResult.Fail -> {
                // A Fail carries no exception, so one is built naming the folder and the reason,
                // which prints as null when absent.
                resultCallback.onError(Exception("List of $folder failed: ${result.failReason}"))
                WebApiStatus.Fail
            }
            is CgiResult.Error -> {
                // An Error's exception is passed on unchanged.
                resultCallback.onError(result.exception)
                WebApiStatus.Error
            }
        }
    }

    /**
     * By default there is no cancel controller and the timeout is 30000 ms.
     */
    suspend fun getSystemInfo(
        cancelCtrl: QBW_CommandResultController? = null,
        timeoutMs: Int = 30 * 1000
    ): CgiResult<SystemInfo>

    /** What the login set up for the API of one server. */
    data class Params(
        val serverUid: String,
        val connectType: String,
        val source: Source,
        val sysInfo: SystemInfo? = null,
        val cloudConnectInfo: CloudDeviceConnectionInfo? = null
    ) {
        // Declared in the body, these properties stay out of the data class's equals, hashCode,
        // toString and copy; the login sets them after construction.
        var userName: String = ""
        var isAdmin: Boolean = false
        var firmware: String = ""
        var zfs: Boolean = false
        var storageV2: Boolean = false
        var allowThumbnail: Boolean = false
        var canUseQsyncCgi: Boolean = false
        // Reading connectInfo before it is set throws UninitializedPropertyAccessException;
        // createApi sets it on every call, before building the API.
        lateinit var connectInfo: ConnectInfo

        val isStorageV2: Boolean
            get() = storageV2

        /** The system info that the login read, handed once to the post-login work. */
        class LoginSysInfo(val sysInfo: SystemInfo)

        // Built from the constructor's sysInfo, and transient so serializers that honor the flag
        // skip it.
        @Transient
        private var loginSysInfo: LoginSysInfo? = sysInfo?.let { LoginSysInfo(it) }

        // Returns the held value and clears it under the lock, so only the first caller gets it
        // and every later call gets null.
        @Synchronized
        fun takeLoginSysInfo(): LoginSysInfo? = loginSysInfo.also { loginSysInfo = null }
    }

    /** A started download: its stream (null when the NAS refused it) and announced length. */
    interface DownloadHandler {
        val inputStream: InputStream?
        val contentLength: Long
        fun close()
    }

    /** The state every implementation of a group shares. */
    abstract class ApiImplBase(
        private val baseParams: Params,
        protected val cacheShareCallback: CgiShareData.UpdateCallback?
    ) {
        /**
         * Read through connectInfo on each access, so it needs connectInfo to be set first.
         */
        protected val urlPrefix: String
            get() = baseParams.connectInfo.urlPrefix
        protected val serverUid: String
            get() = baseParams.serverUid
    }

    /**
     * Read-only facts about the server and session, also reachable through AllApi.
     */
    interface ExposedInfo {
        val isQsyncAvailable: Boolean
        val isThumbnailAvailable: Boolean
        val connectInfo: ConnectInfo
        val isStorageV2: Boolean
        val firmware: String
        val source: Source
        val uid: String
    }

    interface ListApi {
        suspend fun getFile(path: String?): CgiResult<FileItem>
        /**
         * The path form and the FileItem form below ask for the same page: start offset, limit,
         * and optional sort and direction.
         */
        suspend fun getFilesInFolder(path: String?, start: Int, limit: Int, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>>
        suspend fun getFilesInFolder(folder: FileItem?, start: Int, limit: Int, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>>
        suspend fun getShareRootFolders(): CgiResult<LimitedList<FileItem>>
        suspend fun getFolderList(folderDir: String?, start: Int, showHidden: Boolean): CgiResult<LimitedList<FileItem>>
        suspend fun getFolderList(folder: FileItem?, start: Int, showHidden: Boolean): CgiResult<LimitedList<FileItem>>
        suspend fun advancedSearch(folder: FileItem?, filters: String?, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>>
        suspend fun copy(files: List<FileItem>?, destination: FileItem?, duplicatedAction: DuplicatedRule?): CgiResult<FileActionResult>
        suspend fun move(files: List<FileItem>?, destination: FileItem?, duplicatedAction: DuplicatedRule?): CgiResult<FileActionResult>
        suspend fun newFolder(file: FileItem?, newName: String?): CgiResult<FileActionResult>
        suspend fun newFolder(folderPath: String?, newName: String?): CgiResult<FileActionResult>
        suspend fun rename(file: FileItem?, newName: String?): CgiResult<FileActionResult>
        suspend fun delete(files: List<FileItem>?): CgiResult<FileActionResult>
        /**
         * Unlike the other file actions here, recover answers with a FileAction.Status rather than
         * a FileActionResult.
         */
        suspend fun recover(files: List<FileItem>?, rule: RecoverRule?): CgiResult<FileAction.Status>
        suspend fun emptyRecycleBin(recycleBin: FileItem?): CgiResult<FileActionResult>
        suspend fun getFolderSize(path: String?): CgiResult<FolderInfo>
        suspend fun isShareFolderEncryptKeySaved(folderName: String?): CgiResult<Boolean>
        /**
         * With no size given, the call asks for 100 entries.
         */
        suspend fun getRecentLists(type: RecentType, size: Int = 100): CgiResult<recent_list>
        suspend fun clearRecentLists(type: RecentType): CgiResult<Boolean>
        suspend fun isSupportDocumentThumbnail(): CgiResult<Boolean>
        /**
         * Answers with a DownloadHandler instead of a CgiResult; a refused request shows as a null
         * inputStream.
         */
        suspend fun downloadSubtitle(path: String?, offset: Long): DownloadHandler
        suspend fun getFileSubtitleInfo(path: String?): CgiResult<List<Pair<String, String>>>
        suspend fun getRemoteCloudList(): CgiResult<List<CloudDriveInfo>>
        suspend fun getRemoteShareFolders(): CgiResult<List<FileItem>>
        suspend fun getDomainList(): CgiResult<DomainIpInfo>

        /** How many items [folder] holds, from a one-item listing (the NAS counts them all). */
        suspend fun getFileListTotal(folder: FileItem?, sort: Sort?, direction: Direction?): CgiResult<FileListTotal> =
            when (val r = getFilesInFolder(folder, 0, 1, sort, direction)) {
                is CgiResult.Success -> CgiResult.Success(FileListTotal(r.data?.total ?: 0))
                is CgiResult.Fail -> r
                is CgiResult.Error -> r
            }
    }

    /** The item count of a folder: [ListApi.getFileListTotal]. */
    data class FileListTotal(val items: Int)

    interface CompressApi {
        suspend fun doCompress(
            files: List<FileItem>?, destination: FileItem?, compressName: String?,
            password: String?, level: CompressLevel?, format: CompressFormat?,
            mode: CompressUpdateMode?
        ): CgiResult<FileActionResult>
    }

    interface ExtractApi {
        suspend fun extract(
            compressFile: FileItem?, files: List<FileItem>?, target: FileItem?, password: String?,
            duplicatedRule: DuplicatedRule?, mode: ExtractModePolicy?, pathMode: ExtractPathPolicy?
        ): CgiResult<FileActionResult>
        suspend fun getExtractStatus(pid: String?, compressFile: FileItem?, target: FileItem?): CgiResult<FileActionResult>
    }

    interface CypherApi {
        suspend fun encrypt(files: List<FileItem>?, target: FileItem?, password: String?, duplicatedRule: DuplicatedRule?, keepFile: Boolean): CgiResult<FileActionResult>
        suspend fun decrypt(files: List<FileItem>?, target: FileItem?, password: String?, duplicatedRule: DuplicatedRule?): CgiResult<FileActionResult>
        suspend fun unlockSharedFolder(fileItem: FileItem?, key: String?, saveKey: Boolean): CgiResult<Boolean>
        suspend fun lockSharedFolder(fileItem: FileItem?): CgiResult<Boolean>
    }

    interface DiskApi {
        suspend fun getExternalDisks(): CgiResult<List<DiskInfo>>
        suspend fun removeExternalDisk(diskIndex: Int): CgiResult<Boolean>
        suspend fun removeExternalSMBDisk(diskIndex: Int): CgiResult<Boolean>
    }

    interface CacheMountApi {
        suspend fun getCacheMountCloudList(): CgiResult<List<CloudDriveInfo>>
        suspend fun getCacheMountShareFolders(): CgiResult<List<FileItem>>
    }

    interface QsyncApi {
        /** Which team folders to list: shared by the user, or shared with the user. */
        enum class EventType { ShareByMe, ShareWithMe }

        suspend fun getTeamFolders(shareType: EventType): CgiResult<List<FileItem>>
    }

    interface TranscodeApi {
        suspend fun addToTranscodeQueue(files: List<FileItem>?, folder: FileItem?, resolution: Long): CgiResult<FileActionResult>
        suspend fun getOnTheFlyTranscodeStatus(file: FileItem?): CgiResult<est_transcode>
        suspend fun cancelOnTheFlyTranscode(file: FileItem?, pid: String?): CgiResult<Boolean>
        suspend fun deleteTranscode(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult>
        suspend fun deleteFromQueue(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult>
    }

    interface MediaApi {
        suspend fun dmcGetDeviceList(filterType: Type?): CgiResult<List<RenderDevice>>
        suspend fun dmcAddPlayList(deviceId: String?, playItems: List<String>?, startIndex: Int): CgiResult<String>
        suspend fun dmcGetPlayerStatus(deviceId: String?): CgiResult<PlayerStatus>
        suspend fun dmcGetPlayList(playListId: String?, start: Int, count: Int): CgiResult<List<PlayItem>>
        suspend fun dmcPlay(deviceId: String?): CgiResult<Int>
        suspend fun dmcPause(deviceId: String?): CgiResult<Int>
        suspend fun dmcNext(deviceId: String?): CgiResult<Int>
        suspend fun dmcPrev(deviceId: String?): CgiResult<Int>
        suspend fun dmcStop(deviceId: String?): CgiResult<Int>
        suspend fun dmcSeek(deviceId: String?, seekTimeMs: Long): CgiResult<Int>
        suspend fun dmcJump(deviceId: String?, idx: Int): CgiResult<Int>
        suspend fun dmcSetVolume(deviceId: String?, volume: Int): CgiResult<Int>
        suspend fun dmcGetVolume(deviceId: String?): CgiResult<Int>
        suspend fun getCayinPluginInfo(): CgiResult<CayinInfo>
    }

    interface TransferApi {
        suspend fun startChunkUpload(uploadFolder: String?, uploadName: String?, conflictStrategy: Int): CgiResult<String>
        /**
         * Not suspending: it only builds a URL string for one chunk, and the caller makes the
         * request.
         */
        fun getChunkUploadUrl(
            destFolderPath: String, fileName: String, fileSize: Long, conflictStrategy: Int,
            uploadId: String, lastModifiedTimeMs: Long, offset: Long, md5: String, uploadType: Int
        ): String
        suspend fun getChunkUploadStatus(uploadId: String?, uploadFolder: String?): CgiResult<Long>
        suspend fun deleteChunkUpload(uploadId: String?, uploadFolder: String?): CgiResult<String>
        fun getUploadUrl(destFolderPath: String, fileName: String, fileSize: Long, conflictStrategy: Int, md5: String): String
        /**
         * The returned handler offers close() for the caller to release the stream once done.
         */
        suspend fun startDownload(sourcePath: String?, fileName: String?, offset: Long, downloadType: Int): DownloadHandler
        suspend fun enableThumbnail(): CgiResult<Int>
    }

    interface ShareLinkApi {
        suspend fun createLinkByExpireInTime(
            files: List<FileItem>?, day: Int, hour: Int, domainName: String?, doCreateSslLink: Boolean,
            accessCode: String?, uploadToFolder: Boolean, linkName: String?
        ): CgiResult<List<CreateLinkResultItem>>
        suspend fun createLinkByExpireUntilDateTime(
            files: List<FileItem>?, untilTimeMs: Long, domainName: String?, doCreateSslLink: Boolean,
            accessCode: String?, uploadToFolder: Boolean, linkName: String?
        ): CgiResult<List<CreateLinkResultItem>>
        suspend fun getLinkWithMeList(compareType: LinksSort?, compareDirection: Direction?): CgiResult<ShareLinkAllData>
        suspend fun getShareLinkByMeList(compareType: LinksSort?, compareDirection: Direction?): CgiResult<ShareLinkAllData>
        suspend fun deleteLinkNewVersion(ssid: String?): CgiResult<Boolean>
        suspend fun createLinkByAlwaysValid(
            files: List<FileItem>?, domainName: String?, doCreateSslLink: Boolean,
            accessCode: String?, uploadToFolder: Boolean, linkName: String?
        ): CgiResult<List<CreateLinkResultItem>>
    }

    interface HLS_Api {
        suspend fun getHlsPlayUrl(url: String?, tid: Long): CgiResult<String>
        suspend fun keepHlsAlive(tid: Long): CgiResult<Boolean>
        suspend fun stopHls(tid: Long): CgiResult<Boolean>
    }

    /**
     * Every group plus the calls that belong to no single group, such as task status, favorites
     * and Qsync session calls.
     */
    interface AllApi : ListApi, CompressApi, ExtractApi, CypherApi, DiskApi, CacheMountApi, QsyncApi,
        TranscodeApi, MediaApi, TransferApi, ShareLinkApi, HLS_Api, ExposedInfo {
        suspend fun getQsyncSid(): CgiResult<String>
        suspend fun getMyFavorite(): CgiResult<List<FileItem>>
        suspend fun setMyFavorite(myfavorites: List<FileItem>): CgiResult<Boolean>
        suspend fun getCapability(): CgiResult<hwts>
        /**
         * fileAction and taskId select the task whose status entries are listed, with username
         * passed alongside.
         */
        suspend fun getTaskStatusList(fileAction: Long, taskId: String?, username: String?): CgiResult<List<FileActionStatus>>
        suspend fun removeTask(taskId: String?): CgiResult<Boolean>
        suspend fun getTaskStatus(fileAction: Long, taskId: String?, involveQsync: Boolean): CgiResult<FileActionStatus>
        suspend fun getQsyncEnabled(): CgiResult<Boolean>
    }

    companion object {
        /**
         * The session extra under which the login stores Params and from which createApi reads
         * them.
         */
        const val PARAMS_KEY = "Qfile Api Parameter"

        /** Where and as whom the session reaches its NAS. */
        fun connectInfoOf(session: QCL_Session): ConnectInfo = ConnectInfo(
            IDN.toASCII(session.serverHost),
            session.portInt,
            session.ssl == "https://",
            session.sid,
            session.qsyncSid ?: "",
            session.server.qsyncVersion ?: "",
            session.username ?: "",
            session.server.internalModelName ?: "",
            session.oauthSid ?: "",
            session.xForwardIp ?: "",
        )

        /**
         * The API of a logged-in session, or null when the session has no sid or the login left
         * no [Params] on it.
         */
        fun createApi(session: QCL_Session): QfileApi? {
            // Without a sid the session is not logged in, so null comes back before Params are
            // looked at.
            if (session.sid.isNullOrEmpty()) return null
            // A missing extra, or one of another type, also gives null.
            val params = session.getExtraInfo(PARAMS_KEY) as? Params ?: return null
            // Refreshed on every call, so the ConnectInfo follows the session's current host, port
            // and session ids.
            params.connectInfo = connectInfoOf(session)
            // Stored per serverUid so later code, such as isPathUseQsyncStationCgi, can read the
            // Qsync version without a session.
            QfileApiShareDataManager.setConnectInfo(params.serverUid, params.connectInfo)
            // The cache writer for this server, shared with whatever else asks the manager for the
            // same serverUid.
            val shareCache = QfileApiShareDataManager.getCacheUpdateInterface(params.serverUid)
            // Only a Source.Remote.QNE source gets QneApi; any other source, including other
            // remote kinds, gets QtsApi.
            return if (params.source is Source.Remote.QNE) QneApi(params, shareCache)
            else QtsApi(params, shareCache)
        }

        /**
         * Whether a path goes to the Qsync CGI instead of File Station: only on QTS, for Qsync
         * paths, and (when [checkQsyncVersion]) only when the server's Qsync is 4.0.0 or later.
         */
        fun isPathUseQsyncStationCgi(isQne: Boolean, serverUid: String, checkQsyncVersion: Boolean, path: String): Boolean {
            // A QNE server or a path outside the Qsync folder and team folders never uses the
            // Qsync CGI: "/Public/a" is false, while "/home/.Qsync/a" on QTS goes on.
            if (isQne || !path.isQsyncPath()) return false
            // Without a version check, any Qsync path on QTS is enough.
            if (!checkQsyncVersion) return true
            // Uses the qsyncVersion that createApi recorded for this serverUid, so the answer
            // depends on createApi having run for that server.
            return QfileApiShareDataManager.getConnectInfo(serverUid)?.qsyncVersion.isValidFW("4.0.0")
        }
    }
}

/** A path in the user's Qsync folder or a team folder. */
fun String.isQsyncPath(): Boolean = startsWith("/home/.Qsync") || startsWith("qtf://")
