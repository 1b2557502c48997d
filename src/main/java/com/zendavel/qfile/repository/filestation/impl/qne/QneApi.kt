/*
 * Implements the whole client API for one server kind by composing per-feature helper objects.
 * Most list, compress, extract, cipher, disk, cache-mount, Qsync, transcode, media, transfer,
 * share-link and HLS calls are forwarded unchanged to a helper built from the same params and
 * share-cache callback. Every feature-group property returns this instance, so callers reach each
 * group through one object. System info, user config and favorites, task listing and cancelling,
 * and session age are answered here: each runs one HTTP request on Dispatchers.IO and maps the
 * Success, Fail and Error variants of ConnectResult onto CgiResult. Several operations return a
 * fixed failure without any request.
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.core.util.DefaultIndenter
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter
import com.fasterxml.jackson.databind.ObjectMapper
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.toJsonObject
import com.zendavel.qfile.common.ext.urlEncode
import com.zendavel.qfile.data.CloudDriveInfo
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.DiskInfo
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.LinksSort
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.FolderInfo
import com.zendavel.qfile.data.file.Path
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
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.media.multizone.PlayItem
import com.zendavel.qfile.model.media.multizone.PlayerStatus
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.qne.jsonTypeRef.qne_error
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_config
import com.zendavel.qfile.qne.jsonTypeRef.task.qf_tasks
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qne.pojo.qne_system
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.hwts
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.CayinInfo
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.est_transcode
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.recent_list
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.debugtools.DebugLog

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Both params and cacheShareCb go to the base class and to every helper below, so all of them see
 * the same connection data and the same cache callback. cacheShareCb may be null; getMyFavorite
 * then skips caching its result.
 */
class QneApi(
    private val params: QfileApi.Params,
    private val cacheShareCb: CgiShareData.UpdateCallback? = null
) : QfileApi.ApiImplBase(params, cacheShareCb), QfileApi, QfileApi.ListApi, QfileApi.CompressApi,
    QfileApi.ExtractApi, QfileApi.CypherApi, QfileApi.DiskApi, QfileApi.CacheMountApi, QfileApi.QsyncApi,
    QfileApi.TranscodeApi, QfileApi.MediaApi, QfileApi.TransferApi, QfileApi.ShareLinkApi,
    QfileApi.HLS_Api, QfileApi.AllApi {
    /**
     * The helpers are created eagerly when QneApi is constructed, one per API group, and each
     * receives the same params and callback. The forwarding methods below pick the helper by
     * group.
     */
    private val listImpl: ListApiImpl =
        ListApiImpl(params, cacheShareCb)
    private val compressImpl =
        CompressApiImpl(params, cacheShareCb)
    private val extractImpl =
        ExtractApiImpl(params, cacheShareCb)
    private val ciypherImpl: CypherApiImpl =
        CypherApiImpl(params, cacheShareCb)
    private val diskImpl =
        DiskApiImpl(params, cacheShareCb)
    private val cacheMountImpl = CacheMountApiImpl(params,cacheShareCb)
    private val qsyncImpl = QsyncApiImpl(params,cacheShareCb)
    private val transcodeImpl = TranscodeApiImpl(params,cacheShareCb)
    private val mediaImpl = MediaApiImpl(params,cacheShareCb)
    private val transferImpl = TransferApiImpl(params,cacheShareCb)
    private val shareLinkImpl = ShareLinkApiImpl(params,cacheShareCb)
    private val hlsImpl = HlsApiImpl(params,cacheShareCb)

    /**
     * Each group accessor returns this. A call through list, compress or any other group reaches
     * the same forwarding method as a direct call on this object, and from there the same helper.
     */
    override val list: QfileApi.ListApi
        get() = this
    override val compress: QfileApi.CompressApi
        get() = this
    override val extract: QfileApi.ExtractApi
        get() = this
    override val cypher: QfileApi.CypherApi
        get() = this
    override val transcode: QfileApi.TranscodeApi
        get() = this
    override val media: QfileApi.MediaApi
        get() = this
    override val transfer: QfileApi.TransferApi
        get() = this

    override val disk: QfileApi.DiskApi
        get() = this
    override val cacheMount: QfileApi.CacheMountApi
        get() = this
    override val qsync: QfileApi.QsyncApi
        get() = this
    override val shareLink: QfileApi.ShareLinkApi
        get() = this
    override val hls: QfileApi.HLS_Api
        get() = this
    /**
     * info is this object seen as ExposedInfo; its values come from the properties declared near
     * the end of the class.
     */
    override val info: QfileApi.ExposedInfo
        get() = this
    override val all: QfileApi.AllApi
        get() = this

    /**
     * Listing, search, copy, move, rename, delete, recycle bin, recent lists, subtitles and
     * remote-cloud lookups all go to listImpl with their arguments unchanged, nulls included, so
     * null handling is left to ListApiImpl.
     */
    override suspend fun getFile(path: String?): CgiResult<FileItem> {
        return listImpl.getFile(path)
    }

    /**
     * The two getFilesInFolder overloads take either a raw path or a FileItem; start, limit, sort
     * and direction pass straight through, so paging rules are those of listImpl.
     */
    override suspend fun getFilesInFolder(
        path: String?,
        start: Int,
        limit: Int,
        sort: Sort?,
        direction: Direction?
    ): CgiResult<LimitedList<FileItem>> {
        return listImpl.getFilesInFolder(path, start, limit, sort, direction)
    }

    override suspend fun getFilesInFolder(
        folder: FileItem?,
        start: Int,
        limit: Int,
        sort: Sort?,
        direction: Direction?
    ): CgiResult<LimitedList<FileItem>> {
        return listImpl.getFilesInFolder(folder, start, limit, sort, direction)
    }

    override suspend fun getShareRootFolders(): CgiResult<LimitedList<FileItem>> {
        return listImpl.getShareRootFolders()
    }

    /**
     * The folder-only listing also has path and FileItem overloads and carries showHidden through
     * unchanged.
     */
    override suspend fun getFolderList(
        folderDir: String?,
        start: Int,
        showHidden: Boolean
    ): CgiResult<LimitedList<FileItem>> {
        return listImpl.getFolderList(folderDir, start, showHidden)
    }

    override suspend fun getFolderList(
        folder: FileItem?,
        start: Int,
        showHidden: Boolean
    ): CgiResult<LimitedList<FileItem>> {
        return listImpl.getFolderList(folder, start, showHidden)
    }

    override suspend fun advancedSearch(
        folder: FileItem?,
        filters: String?,
        sort: Sort?,
        direction: Direction?
    ): CgiResult<LimitedList<FileItem>> {
        return listImpl.advancedSearch(folder, filters, sort, direction)
    }

    /**
     * copy and move forward the DuplicatedRule as given; a null rule reaches listImpl as null.
     */
    override suspend fun copy(
        files: List<FileItem>?,
        destination: FileItem?,
        duplicatedAction: DuplicatedRule?
    ): CgiResult<FileActionResult> {
        return listImpl.copy(files, destination, duplicatedAction)
    }

    override suspend fun move(
        files: List<FileItem>?,
        destination: FileItem?,
        duplicatedAction: DuplicatedRule?
    ): CgiResult<FileActionResult> {
        return listImpl.move(files, destination, duplicatedAction)
    }

    override suspend fun newFolder(file: FileItem?, newName: String?):
            CgiResult<FileActionResult> {
        return listImpl.newFolder(file, newName)
    }

    override suspend fun newFolder(folderPath: String?, newName: String?):
            CgiResult<FileActionResult> {
        return listImpl.newFolder(folderPath, newName)
    }

    override suspend fun rename(file: FileItem?, newName: String?): CgiResult<FileActionResult> {
        return listImpl.rename(file, newName)
    }

    override suspend fun delete(files: List<FileItem>?): CgiResult<FileActionResult> {
        return listImpl.delete(files)
    }

    /**
     * recover differs from the other file actions by returning a FileAction.Status rather than a
     * FileActionResult.
     */
    override suspend fun recover(
        files: List<FileItem>?,
        rule: RecoverRule?
    ): CgiResult<FileAction.Status> {
        return listImpl.recover(files, rule)
    }

    override suspend fun emptyRecycleBin(recycleBin: FileItem?): CgiResult<FileActionResult> {
        return listImpl.emptyRecycleBin(recycleBin)
    }

    override suspend fun getFolderSize(path: String?): CgiResult<FolderInfo> {
        return listImpl.getFolderSize(path)
    }

    override suspend fun isShareFolderEncryptKeySaved(folderName: String?): CgiResult<Boolean> {
        return listImpl.isShareFolderEncryptKeySaved(folderName)
    }

    override suspend fun getRecentLists(type: RecentType, size: Int): CgiResult<recent_list> {
        return listImpl.getRecentLists(type, size)
    }

    override suspend fun clearRecentLists(type: RecentType): CgiResult<Boolean> {
        return listImpl.clearRecentLists(type)
    }

    override suspend fun isSupportDocumentThumbnail(): CgiResult<Boolean> {
        return listImpl.isSupportDocumentThumbnail()
    }

    /**
     * downloadSubtitle is the one list call that returns a DownloadHandler instead of a CgiResult;
     * offset passes through so a download can resume.
     */
    override suspend fun downloadSubtitle(path: String?, offset: Long): QfileApi.DownloadHandler {
        return listImpl.downloadSubtitle(path,offset)
    }

    override suspend fun getFileSubtitleInfo(path: String?): CgiResult<List<Pair<String, String>>> {
        return listImpl.getFileSubtitleInfo(path)
    }

    override suspend fun getRemoteCloudList(): CgiResult<List<CloudDriveInfo>> {
        return listImpl.getRemoteCloudList()
    }

    override suspend fun getRemoteShareFolders(): CgiResult<List<FileItem>> {
        return listImpl.getRemoteShareFolders()
    }

    override suspend fun getDomainList(): CgiResult<DomainIpInfo> {
        return listImpl.getDomainList()
    }


    /**
     * Compression parameters are forwarded in the same order they arrive; password, level, format
     * and mode may each be null here.
     */
    override suspend fun doCompress(
        files: List<FileItem>?, destination: FileItem?, compressName: String?,
        password: String?, level: CompressLevel?, format: CompressFormat?,
        mode: CompressUpdateMode?
    ): CgiResult<FileActionResult> {
        return compressImpl.doCompress(
            files, destination, compressName,
            password, level, format, mode
        )
    }

    /**
     * Extraction starts through extract, and progress is read back with getExtractStatus using a
     * pid together with the same archive and target items.
     */
    override suspend fun extract(
        compressFile: FileItem?,
        files: List<FileItem>?,
        target: FileItem?,
        password: String?,
        duplicatedRule: DuplicatedRule?,
        mode: ExtractModePolicy?,
        pathMode: ExtractPathPolicy?
    ): CgiResult<FileActionResult> {
        return extractImpl.extract(
            compressFile, files, target, password,
            duplicatedRule, mode, pathMode
        )
    }

    override suspend fun getExtractStatus(pid: String?, compressFile: FileItem?, target: FileItem?):
            CgiResult<FileActionResult> {
        return extractImpl.getExtractStatus(pid, compressFile, target)
    }

    /**
     * Encryption and decryption go to ciypherImpl; only encrypt takes keepFile.
     */
    override suspend fun encrypt(
        files: List<FileItem>?,
        target: FileItem?,
        password: String?,
        duplicatedRule: DuplicatedRule?,
        keepFile: Boolean
    ): CgiResult<FileActionResult> {
        return ciypherImpl.encrypt(files, target, password, duplicatedRule, keepFile)
    }

    override suspend fun decrypt(
        files: List<FileItem>?,
        target: FileItem?,
        password: String?,
        duplicatedRule: DuplicatedRule?
    ): CgiResult<FileActionResult> {
        return ciypherImpl.decrypt(files, target, password, duplicatedRule)
    }

    /**
     * Shared-folder lock and unlock and external-disk listing and removal are served by diskImpl;
     * diskIndex is passed as received.
     */
    override suspend fun unlockSharedFolder(
        fileItem: FileItem?,
        key: String?,
        saveKey: Boolean
    ): CgiResult<Boolean> {
        return diskImpl.unlockSharedFolder(fileItem, key, saveKey)
    }

    override suspend fun lockSharedFolder(fileItem: FileItem?): CgiResult<Boolean> {
        return diskImpl.lockSharedFolder(fileItem)
    }

    override suspend fun getExternalDisks(): CgiResult<List<DiskInfo>> {
        return diskImpl.getExternalDisks()
    }

    override suspend fun removeExternalDisk(diskIndex: Int): CgiResult<Boolean> {
        return diskImpl.removeExternalDisk(diskIndex)
    }

    override suspend fun removeExternalSMBDisk(diskIndex: Int): CgiResult<Boolean> {
        return diskImpl.removeExternalSMBDisk(diskIndex)
    }

    /**
     * Cache-mount cloud and share-folder lists come from cacheMountImpl.
     */
    override suspend fun getCacheMountCloudList(): CgiResult<List<CloudDriveInfo>> {
        return cacheMountImpl.getCacheMountCloudList()
    }

    override suspend fun getCacheMountShareFolders(): CgiResult<List<FileItem>> {
        return cacheMountImpl.getCacheMountShareFolders()
    }

    /**
     * Team folders are the only Qsync call routed to a helper; getQsyncSid and getQsyncEnabled
     * below return Unsupported instead.
     */
    override suspend fun getTeamFolders(shareType: QfileApi.QsyncApi.EventType): CgiResult<List<FileItem>> {
        return qsyncImpl.getTeamFolders(shareType)
    }

    /**
     * Transcode queue additions, on-the-fly status, cancel and deletions are forwarded to
     * transcodeImpl; resolution is a Long passed unchanged.
     */
    override suspend fun addToTranscodeQueue(
        files: List<FileItem>?,
        folder: FileItem?,
        resolution: Long
    ): CgiResult<FileActionResult> {
        return transcodeImpl.addToTranscodeQueue(files,folder,resolution)
    }

    override suspend fun getOnTheFlyTranscodeStatus(file: FileItem?): CgiResult<est_transcode> {
        return transcodeImpl.getOnTheFlyTranscodeStatus(file)
    }

    override suspend fun cancelOnTheFlyTranscode(
        file: FileItem?,
        pid: String?
    ): CgiResult<Boolean> {
        return transcodeImpl.cancelOnTheFlyTranscode(file,pid)
    }

    override suspend fun deleteTranscode(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult> {
        return transcodeImpl.deleteTranscode(files,folder)
    }

    override suspend fun deleteFromQueue(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult> {
        return transcodeImpl.deleteFromQueue(files,folder)
    }

    /**
     * Every dmc playback call and the plugin info query go to mediaImpl. The control calls return
     * CgiResult<Int>, and seek takes its position in milliseconds.
     */
    override suspend fun dmcGetDeviceList(filterType: Type?): CgiResult<List<RenderDevice>> {
        return mediaImpl.dmcGetDeviceList(filterType)
    }

    override suspend fun dmcAddPlayList(
        deviceId: String?,
        playItems: List<String>?,
        startIndex: Int
    ): CgiResult<String> {
        return mediaImpl.dmcAddPlayList(deviceId,playItems,startIndex)
    }

    override suspend fun dmcGetPlayerStatus(deviceId: String?): CgiResult<PlayerStatus> {
        return mediaImpl.dmcGetPlayerStatus(deviceId)
    }

    override suspend fun dmcGetPlayList(
        playListId: String?,
        start: Int,
        count: Int
    ): CgiResult<List<PlayItem>> {
        return mediaImpl.dmcGetPlayList(playListId,start,count)
    }

    override suspend fun dmcPlay(deviceId: String?): CgiResult<Int> {
        return mediaImpl.dmcPlay(deviceId)
    }

    override suspend fun dmcPause(deviceId: String?): CgiResult<Int> {
        return mediaImpl.dmcPause(deviceId)
    }

    override suspend fun dmcNext(deviceId: String?): CgiResult<Int> {
        return mediaImpl.dmcNext(deviceId)
    }

    override suspend fun dmcPrev(deviceId: String?): CgiResult<Int> {
        return mediaImpl.dmcPrev(deviceId)
    }

    override suspend fun dmcStop(deviceId: String?): CgiResult<Int> {
        return mediaImpl.dmcStop(deviceId)
    }

    override suspend fun dmcSeek(deviceId: String?, seekTimeMs: Long): CgiResult<Int> {
        return mediaImpl.dmcSeek(deviceId,seekTimeMs)
    }

    override suspend fun dmcJump(deviceId: String?, idx: Int): CgiResult<Int> {
        return mediaImpl.dmcJump(deviceId,idx)
    }

    override suspend fun dmcSetVolume(deviceId: String?, volume: Int): CgiResult<Int> {
        return mediaImpl.dmcSetVolume(deviceId,volume)
    }

    override suspend fun dmcGetVolume(deviceId: String?): CgiResult<Int> {
        return mediaImpl.dmcGetVolume(deviceId)
    }

    override suspend fun getCayinPluginInfo(): CgiResult<CayinInfo> {
        return mediaImpl.getCayinPluginInfo()
    }

    /**
     * Upload and download calls go to transferImpl. getChunkUploadUrl and getUploadUrl are plain
     * functions that return a String directly, so they can be called outside a coroutine, unlike
     * the suspend calls around them.
     */
    override suspend fun startChunkUpload(
        uploadFolder: String?,
        uploadName: String?,
        conflictStrategy: Int
    ): CgiResult<String> {
        return transferImpl.startChunkUpload(uploadFolder,uploadName,conflictStrategy)
    }

    override fun getChunkUploadUrl(
        destFolderPath: String,
        fileName: String,
        fileSize: Long,
        conflictStrategy: Int,
        uploadId: String,
        lastModifiedTimeMs: Long,
        offset: Long,
        md5: String,
        uploadType: Int
    ): String {
        return transferImpl.getChunkUploadUrl(destFolderPath,fileName,fileSize,conflictStrategy,uploadId,lastModifiedTimeMs,offset,md5,uploadType)
    }

    override suspend fun getChunkUploadStatus(
        uploadId: String?,
        uploadFolder: String?
    ): CgiResult<Long> {
        return transferImpl.getChunkUploadStatus(uploadId,uploadFolder)
    }

    override suspend fun deleteChunkUpload(uploadId: String?, uploadFolder: String?): CgiResult<String> {
        return transferImpl.deleteChunkUpload(uploadId,uploadFolder)
    }

    override fun getUploadUrl(
        destFolderPath: String, fileName: String, fileSize: Long,
        conflictStrategy: Int, md5: String
    ): String {
        return transferImpl.getUploadUrl(destFolderPath,fileName,fileSize,conflictStrategy,md5)
    }

    override suspend fun startDownload(
        sourcePath: String?,
        fileName: String?,
        offset: Long,
        downloadType: Int
    ): QfileApi.DownloadHandler {
        return transferImpl.startDownload(sourcePath,fileName,offset,downloadType)
    }

    /**
     * Returns Unsupported without contacting the server.
     */
    override suspend fun enableThumbnail(): CgiResult<Int> {
        return CgiResult.Fail(FailReason.Unsupported)
    }

    /**
     * The three link-creation variants differ only in how expiry is given: day and hour, an end
     * time in milliseconds, or no expiry. All of them are forwarded to shareLinkImpl.
     */
    override suspend fun createLinkByExpireInTime(
        files: List<FileItem>?,
        day: Int,
        hour: Int,
        domainName: String?,
        doCreateSslLink: Boolean,
        accessCode: String?,
        uploadToFolder: Boolean,
        linkName: String?
    ): CgiResult<List<CreateLinkResultItem>> {
        return shareLinkImpl.createLinkByExpireInTime(files,day,hour,domainName,doCreateSslLink,accessCode,uploadToFolder,linkName)
    }

    override suspend fun createLinkByExpireUntilDateTime(
        files: List<FileItem>?,
        untilTimeMs: Long,
        domainName: String?,
        doCreateSslLink: Boolean,
        accessCode: String?,
        uploadToFolder: Boolean,
        linkName: String?
    ): CgiResult<List<CreateLinkResultItem>> {
        return shareLinkImpl.createLinkByExpireUntilDateTime(files,untilTimeMs,domainName,doCreateSslLink,accessCode,uploadToFolder,linkName)
    }

    override suspend fun getLinkWithMeList(compareType: LinksSort?, compareDirection: Direction?): CgiResult<ShareLinkAllData> {
        return shareLinkImpl.getLinkWithMeList(compareType,compareDirection)
    }

    override suspend fun getShareLinkByMeList(compareType: LinksSort?, compareDirection: Direction?): CgiResult<ShareLinkAllData> {
        return shareLinkImpl.getShareLinkByMeList(compareType,compareDirection)
    }

    override suspend fun deleteLinkNewVersion(ssid: String?): CgiResult<Boolean> {
        return shareLinkImpl.deleteLinkNewVersion(ssid)
    }

    override suspend fun createLinkByAlwaysValid(
        files: List<FileItem>?,
        domainName: String?,
        doCreateSslLink: Boolean,
        accessCode: String?,
        uploadToFolder: Boolean,
        linkName: String?
    ): CgiResult<List<CreateLinkResultItem>> {
        return shareLinkImpl.createLinkByAlwaysValid(files,domainName,doCreateSslLink,accessCode,uploadToFolder,linkName)
    }

    /**
     * HLS playback is keyed by tid. The same tid is passed to getHlsPlayUrl, keepHlsAlive and
     * stopHls.
     */
    override suspend fun getHlsPlayUrl(url: String?, tid: Long): CgiResult<String> {
        return hlsImpl.getHlsPlayUrl(url,tid)
    }

    override suspend fun keepHlsAlive(tid: Long): CgiResult<Boolean> {
        return hlsImpl.keepHlsAlive(tid)
    }

    override suspend fun stopHls(tid: Long): CgiResult<Boolean> {
        return hlsImpl.stopHls(tid)
    }

    /**
     * No Qsync sid is fetched here; isQsyncAvailable instead reads the sid already held in
     * connectInfo.
     */
    override suspend fun getQsyncSid(): CgiResult<String> {
        return CgiResult.Fail(FailReason.Unsupported)
    }


    /**
     * Sends a GET to urlPrefix plus /qne/system with the OAuth sid, the caller's timeout and an
     * optional cancel controller, all on Dispatchers.IO. A body that Jackson cannot map to
     * qne_system is logged and becomes a plain Fail. A mapped body becomes a Success holding
     * SystemInfo.Qne.
     */
    override suspend fun getSystemInfo(
        cancelCtrl: QBW_CommandResultController?,
        timeoutMs: Int
    ): CgiResult<SystemInfo> = withContext(Dispatchers.IO) {
        val url: String = urlPrefix + "/qne/system"
        val result: ConnectResult<String> = Connections.doQneGetWithoutContentType(
            params.connectInfo.oauthSid, url,
            timeoutMs, serverUid, "QNAP Qfile for Android 3.0.0", cancelCtrl
        )
        // The when covers all three ConnectResult variants, and each branch returns from
        // withContext, so there is no fall-through path.
        when (result) {
            // Return result.
            is ConnectResult.Success -> {
                var jsonData: qne_system? = null
                try {
                    val mapper: ObjectMapper = JacksonUtil.getJsonMapper()
                    jsonData = mapper.readValue(result.data, object : TypeReference<qne_system>() {})
                } catch (e: Exception) {
                    // Just skip parse error.
                    e.printStackTrace()
                }

                return@withContext if (jsonData == null) {
                    CgiResult.Fail()
                } else {
                    // The arguments are positional: cuid, firmware version, model name, display
                    // name. Each falls back to an empty string when its section is missing, so the
                    // Success never holds a null field.
                    val qne = SystemInfo.Qne(
                        jsonData?.model?.cuid ?: "",
                        jsonData?.firmware?.version ?: "",
                        jsonData?.model?.name ?: "",
                        jsonData?.model?.display_name ?: ""
                    )
                    CgiResult.Success(qne)
                }
            }

            is ConnectResult.Fail -> {
                var errInfo: qne_error? = null
                try {
                    val mapper: ObjectMapper = JacksonUtil.getJsonMapper()
                    errInfo = mapper.readValue(result.errorData, object : TypeReference<qne_error>() {})
                } catch (e: Exception) {
                    // Just skip parse error.
                    e.printStackTrace()
                }

                return@withContext if (errInfo == null) {
                    // Parse error string fail.
                    CgiResult.Fail()
                } else {
                    // Parse error string success.
                    CgiResult.Fail()
                }
            }

            // Error.
            is ConnectResult.Error -> {
                // The transport exception is passed through unchanged, so callers can tell a
                // connection problem apart from a server refusal, which arrives as Fail.
                return@withContext CgiResult.Error(result.exception)
            }
        }
    }

    /**
     * Posts the form body func=get_all with a timeout of 2 * 60 * 1000 = 120000 ms and no cancel
     * controller. A Fail response is returned without parsing its body. An Error is logged through
     * DebugLog before it is returned. It is not an override and serves as the data source for
     * getMyFavorite.
     */
    suspend fun getUserConfig(): CgiResult<qf_config> = withContext(Dispatchers.IO) {
        val url = urlPrefix + "/qne/user/config"
        val result: ConnectResult<String> = Connections.doQnePost(
            params.connectInfo.oauthSid, url, "func=get_all", false,
            2 * 60 * 1000, serverUid, "QNAP Qfile for Android 3.0.0", null
        )
        when (result) {
            // Return result.
            is ConnectResult.Success -> {
                var jsonData: qf_config? = null
                try {
                    val mapper: ObjectMapper = JacksonUtil.getJsonMapper()
                    jsonData = mapper.readValue(result.data, object : TypeReference<qf_config>() {})
                } catch (e: Exception) {
                    // Just skip parse error.
                    e.printStackTrace()
                }

                return@withContext if (jsonData == null) {
                    CgiResult.Fail()
                } else {
                    CgiResult.Success(jsonData)
                }
            }

            is ConnectResult.Fail -> {
                return@withContext CgiResult.Fail()
            }

            // Error.
            is ConnectResult.Error -> {
                DebugLog.log(result.exception)
                return@withContext CgiResult.Error(result.exception)
            }
        }
    }

    /**
     * Reads the favorites out of getUserConfig. Any Fail or Error from it becomes a plain Fail
     * here, and the exception is dropped. Each stored path string becomes a folder FileItem named
     * by getName on that path and tagged with this connection's source.
     */
    override suspend fun getMyFavorite(): CgiResult<List<FileItem>> = withContext(Dispatchers.IO) {
        val config: qf_config? = (getUserConfig() as? CgiResult.Success<qf_config>)?.data
        return@withContext if (config == null) {
            CgiResult.Fail()
        } else {
            val fileItems: List<FileItem> = config.appConfig.fsConfig.favorites.map { path ->
                var extraDataBits = 0B00010000
                if (path.startsWith("/home/.Qsync")) {
                    extraDataBits = extraDataBits.addBits(0B00000100)
                }
                if (path.startsWith("qtf://")) {
                    extraDataBits = extraDataBits.addBits(0B00000100)
                }
                if (path.removePrefix("/").startsWith("remote:"))
                    extraDataBits = extraDataBits.addBits(0B00100000)
                FileItem(
                    path = Path.from(path, path.getName()),
                    type = Type.Folder,
                    source = info.source,
                    category = extraDataBits
                )
            }
            // The list is cached only after the config was read successfully, and only when a
            // callback was supplied.
            cacheShareCb?.cacheMyFavoriteFolder(fileItems)
            CgiResult.Success(fileItems)
        }
    }
    /**
     * Builds a new qf_config whose only filled section is appConfig.fsConfig.favorites, so the
     * data carries exactly the items of myfavorites in their order. Each path string is the item's
     * parentPath followed by its own path, joined by toPathString; an item with a null parentPath
     * contributes only its own path.
     */
    override suspend fun setMyFavorite(myfavorites:List<FileItem>): CgiResult<Boolean> = withContext(Dispatchers.IO)  {
        val url = urlPrefix + "/qne/user/config"
        val configData = qf_config()
        configData.appConfig = qf_config.AppConfig().apply {
            fsConfig = qf_config.FileStationConfig().apply {
                favorites.addAll(myfavorites.map { item ->
                    val pathList: MutableList<Path> = item.parentPath?.toMutableList() ?: mutableListOf()
                    pathList.add(item.path)
                    pathList.toPathString()
                })
            }
        }

        // compact JSON output without spaces or indentation
        val mapper :ObjectMapper = JacksonUtil.getJsonMapperForOutputString()
        // withoutSpacesInObjectEntries drops the spaces around each colon, and the empty
        // DefaultIndenter instances for objects and arrays remove line breaks and indentation.
        // Together they make the pretty printer emit single-line JSON.
        val printer = DefaultPrettyPrinter().withoutSpacesInObjectEntries()
        printer.indentObjectsWith(DefaultIndenter("",""))
        printer.indentArraysWith(DefaultIndenter("",""))
        val writer = mapper.writer(printer)
        val configInfo = writer.writeValueAsString(configData)

        // The JSON is URL-encoded because it sits inside a func=set&data=... form string. That
        // same payload is appended to the URL as its query and also sent as the POST body, with a
        // 30 * 1000 ms timeout.
        val payload = "func=set&data=" + configInfo.urlEncode()
        val url2 = "$url?$payload"
        val result: ConnectResult<String> = Connections.doQnePost(
            params.connectInfo.oauthSid, url2, payload, false,
            30 * 1000, params.serverUid
        )

        // A Success response is reported as true without reading the reply body.
        when (result) {
            // Return result.
            is ConnectResult.Success -> {
                return@withContext CgiResult.Success(true)
            }

            // Return result.
            is ConnectResult.Fail -> {
                var errInfo : qne_error? = null
                try {
                    val mapper: ObjectMapper = JacksonUtil.getJsonMapper()
                    errInfo = mapper.readValue(result.errorData, object : TypeReference<qne_error>() {})
                } catch (e: Exception) {
                    // Just skip parse error.
                    e.printStackTrace()
                }
                // An error body that maps to qne_error gives FailReason.ErrorCode with its
                // error_code. An unreadable body gives ParseResultFail. Callers can therefore tell
                // a server-reported code from an unparseable reply.
                val reason : FailReason =
                    if(errInfo == null) FailReason.ParseResultFail
                    else FailReason.ErrorCode(errInfo.error_code)
                return@withContext CgiResult.Fail(reason)
            }

            // Error.
            is ConnectResult.Error -> {
                return@withContext CgiResult.Error(result.exception)
            }
        }
    }
    /**
     * Returns a plain Fail with no reason, unlike the stubs that report Unsupported.
     */
    override suspend fun getCapability(): CgiResult<hwts> {
        return CgiResult.Fail()
    }

    /**
     * Hands the page offset, the limit and this QneApi to taskListRequest and returns its result
     * unchanged.
     */
    private suspend fun getTaskList(pageOffset: Int, limitation: Int): CgiResult<qf_tasks> = withContext(Dispatchers.IO) {
        return@withContext taskListRequest(pageOffset, limitation, this@QneApi)
    }

    /**
     * Requests one page from offset 0 with a limit of 10000 and turns each returned task into a
     * FileActionStatus. If the task list request does not succeed, the result is a plain Fail.
     */
    override suspend fun getTaskStatusList(
        fileAction: Long,
        taskId: String?,
        username: String?
    ): CgiResult<List<FileActionStatus>> = withContext(Dispatchers.IO) {
        val taskData = (getTaskList(0, 10000) as? CgiResult.Success<qf_tasks>)?.data

        if (taskData == null) {
            return@withContext CgiResult.Fail()
        } else {
            // Each of the six listed operation names maps to its own fixed code; any other
            // operation name gets -1.
            val actionStatusList: List<FileActionStatus> = taskData.tasks.map { taskData ->
                // file action codes of the task operations
                val type: Long = when(taskData.operation) {
                    "move" -> 16384L
                    "copy" -> 8192L
                    "encrypt" -> 16777216L
                    "decrypt" -> 33554432L
                    "compress" -> 67108864L
                    "uncompress" -> 134217728L
                    else -> {
                        -1L
                    }
                }
                // "done", "fail" and "estimating" map one to one. The five progress verbs such as
                // "copying" all map to Processing.
                val status: FileAction.Status = when (taskData.status) {
                    "done" -> FileAction.Status.Success
                    "moving", "copying", "deleting", "compressing", "converting" -> FileAction.Status.Processing
                    "fail" -> FileAction.Status.Failure
                    "estimating" -> FileAction.Status.Prepare
                    else -> {
                        FileAction.Status.Success
                    }
                }
                // roundToInt followed by coerceIn keeps the percentage in 0..100. For example,
                // 42.5 rounds to 43 because ties round up, 103.7 rounds to 104 and is clamped to
                // 100, and -0.6 rounds to -1 and is raised to 0.
                FileActionStatus(
                    type,
                    taskData.id,
                    status,
                    taskData.percentage.roundToInt().coerceIn(0..100),
                    taskData.error
                )
            }
            CgiResult.Success(actionStatusList)
        }
    }

    /**
     * Posts a JSON array holding the single taskId to /fs/v1/task/cancel with a 30 * 1000 ms
     * timeout. A Fail response gives a plain Fail, and an Error is logged before it is returned.
     */
    override suspend fun removeTask(taskId: String?): CgiResult<Boolean> = withContext(Dispatchers.IO) {
        val url: String = urlPrefix + "/fs/v1/task/cancel"
        val newVersionReq = JSONArray().apply {
            put(taskId)
        }
        val result: ConnectResult<String> = Connections.doQnePost(
            connectInfo.oauthSid, url, newVersionReq.toString(), false,
            30 * 1000, params.serverUid
        )
        when (result) {
            is ConnectResult.Success -> {
                // When toJsonObject gives null, resultJArr is null too, the let block is skipped,
                // and the call ends in Fail(ParseResultFail).
                val jObj: JSONObject? = (result.data as String).toJsonObject()
                val resultJArr: JSONArray? = jObj?.getJSONArray("tasks")
                // The values read inside the loop are discarded; only their presence is checked.
                // org.json's getJSONArray and getString throw JSONException on a missing key, and
                // the casts throw on a non-object entry, so such replies leave this function
                // through an exception rather than a CgiResult.
                resultJArr?.let {
                    // every entry must carry an id and a result
                    for(i in 0 until it.length()){
                        (it.get(i) as JSONObject).getString("id")
                        (it.get(i) as JSONObject).getString("result")
                    }
                    return@withContext CgiResult.Success(true)
                }

                return@withContext CgiResult.Fail(FailReason.ParseResultFail)
            }

            is ConnectResult.Fail -> {
                return@withContext CgiResult.Fail()
            }

            is ConnectResult.Error -> {
                DebugLog.log(result.exception)
                return@withContext CgiResult.Error(result.exception)
            }
        }
    }

    /**
     * Returns Unsupported without a request; task progress in this class is available only through
     * getTaskStatusList.
     */
    override suspend fun getTaskStatus(
        fileAction: Long,
        taskId: String?,
        involveQsync: Boolean
    ): CgiResult<FileActionStatus> {
        return CgiResult.Fail(FailReason.Unsupported)
    }

    /**
     * Re-read from params on each access: true whenever connectInfo holds a non-empty qsyncSid.
     */
    override val isQsyncAvailable: Boolean
        get() = params.connectInfo.qsyncSid.isNotEmpty()
    /**
     * isThumbnailAvailable, connectInfo, source and uid are captured once when the object is
     * built. isQsyncAvailable, isStorageV2 and firmware instead read params on every access.
     */
    override val isThumbnailAvailable: Boolean = params.allowThumbnail
    override val connectInfo: ConnectInfo = params.connectInfo
    override val isStorageV2: Boolean
        get() = params.isStorageV2
    override val firmware: String
        get() = params.firmware
    override val source: Source = params.source
    override val uid: String = params.serverUid

    /**
     * Sends a GET to /fs/v1/session with a 30 * 1000 ms timeout and an optional result controller,
     * and reads "age" from the reply. A reply of {"age":3600} gives Success(3600). A reply of {},
     * or a body that toJsonObject cannot turn into an object, gives Success(-1) rather than Fail,
     * so callers must check for -1 themselves.
     */
    suspend fun getOauthSessionAge(resultCtrl: QBW_CommandResultController?): CgiResult<Long> =
        withContext(Dispatchers.IO) {
            val url: String = urlPrefix + "/fs/v1/session"
            val result: ConnectResult<String> =
                Connections.doQneGet(
                    connectInfo.oauthSid, url,
                    false, 30 * 1000,
                    params.serverUid, resultCtrl = resultCtrl
                )
            when (result) {
                is ConnectResult.Success -> {
                    val jObj: JSONObject? = (result.data as String).toJsonObject()
                    val age = jObj?.optLong("age", -1L) ?: -1L
                    return@withContext CgiResult.Success(age)
                }

                is ConnectResult.Fail -> {
                    return@withContext CgiResult.Fail()
                }

                is ConnectResult.Error -> {
                    return@withContext CgiResult.Error(result.exception)
                }
            }
    }


    /**
     * Returns Unsupported without a request, matching getQsyncSid.
     */
    override suspend fun getQsyncEnabled(): CgiResult<Boolean> {
        return CgiResult.Fail(FailReason.Unsupported)
    }
}
