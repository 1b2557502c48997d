/*
 * Runs the step of an upload where the destination is confirmed: it holds the items picked for
 * upload, resolves a destination folder (the one passed in, or the stored default for the server),
 * checks on an IO dispatcher whether that folder can be reached, and reports the result through
 * LiveData fields from the base view model. On confirm, onActionClick splits the selected items by
 * kind (device album item, FileItem, java.io.File), builds UploadTask rows for each kind, and
 * writes them to the upload database. For other destinations it also saves the folder as the
 * server's default, then suspends until the UI resumes a continuation posted through
 * checkUploadTaskEvent. Share-link folders, marked by category bit 4096, take their own path at
 * each stage: no reachability check, no saved duplicate rule, and tasks tagged with a fixed server
 * id and share-link info. Items must be stored before the destination check, because an empty item
 * list stops that check.
 */
package com.zendavel.qfile.ui.main.upload

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.fasterxml.jackson.module.kotlin.readValue
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.common.CloudAnalytics
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.toFileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.repository.servers.ServerExtraData
import com.zendavel.qfile.repository.uploaddestination.UploadDestination
import com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.debugtools.DebugLog
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

//The first step of the upload workflow -> user selects to-be-uploaded files in Local or on Cloud or other apps.
//The second step is to ensure the upload destination -> where to upload those files.
//The code in this file takes care of the second step.
class UploadItemConfirmVm : BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel() {
    /**
     * Set by checkUploadDestinationState and setUserSelectedNewDestination, and reset to null by
     * checkFolderState when the folder cannot be verified. addUploadTasks returns without queueing
     * anything while it is null.
     */
    internal var uploadTo: FileItem? = null
    internal val session = QfileApplication.sessionModel
    private val uploadDb = QfileApplication.roomDb.uploads()
    private val defaultDestDb = QfileApplication.roomDb.defaultUploadDest()
    /**
     * Empty means no server was chosen explicitly, and uploadServerId then falls back to the
     * session's main server.
     */
    private var currentServerId = ""
    /**
     * Kept so that cancelAddUpload and cancelActionJob can cancel the coroutine started by
     * onActionClick.
     */
    private var addUploadJob: Job? = null
    /**
     * Holds the running destination check, so that picking a new folder can cancel a check that is
     * still running for the previous one.
     */
    internal var checkFolderJob: Job? = null
    /**
     * Offered conflict options. checkFolderState narrows them to Skip and Overwrite when the
     * server does not support rename.
     */
    var duplicateRuleSelections: List<DuplicatedRule> = listOf(DuplicatedRule.Skip, DuplicatedRule.Rename, DuplicatedRule.Overwrite)

    /**
     * Receives true once tasks are queued and the service-check continuation has resumed. Receives
     * false when onActionClick catches an exception from addUploadTasks.
     */
    val addTaskFinishedEvent = LiveEvent<Boolean>()

    var addSuccess = false

    /**
     * Mixed kinds: FileItem, QCL_DeviceAlbumItem or File. Any other type is shown as "Unknown" and
     * is dropped when tasks are built.
     */
    private val uploadItems = mutableListOf<Any>()

    /**
     * The UI receives this continuation and must resume it before addUploadTasks can finish.
     * serviceCheckContinuation keeps the same object so that both cancel paths can cancel it.
     */
    val checkUploadTaskEvent = LiveEvent<CancellableContinuation<Boolean>>()
    private var serviceCheckContinuation: CancellableContinuation<Boolean>? = null

    /**
     * Snapshot taken in refreshPreference. addUploadTasks compares the current toggle against it
     * and sends analytics only when the two differ.
     */
    var useCreateDateInsteadOfModifiedDateInitialValue = false


    /**
     * Preferences are loaded before the HEIF observer is attached, so the LiveData fields already
     * hold the stored values. After that, the observer writes HEIF-mode changes back to settings.
     */
    init {
        hintStringRes.value = R.string.setting
        refreshPreference()
        uploadHeifMode.observeForever(IgnoreFirstChangeObserver {
            settings.uploadHeifMode = it!!
        })
        showConfiguration.value = true
    }

    override fun onUseCellularDataChange(olderValue: Boolean) {
        // The value received here is stored directly as the Wi-Fi-only setting.
        settings.isWifiOnly = olderValue
    }

    /**
     * Pairs the effective server id (the explicit one, or else the session main server) with the
     * current destination, which may still be null.
     */
    fun getUploadDestInfo() = uploadServerId to uploadTo

    fun setupUploadContent(uploadTo: FileItem?, items: List<Any>, uploadFromGallery: Boolean = false) = viewModelScope.launch {
        // Items are stored first because checkUploadDestinationState returns early when the item
        // list is empty. HEIF options are shown only for gallery uploads.
        setUploadItem(items)
        showHeifUpload.value = uploadFromGallery
        checkUploadDestinationState(uploadTo)
    }

    /**
     * Does nothing when no server id resolves or no items are stored. A null argument falls back
     * to the stored default folder, which can also be null, and checkFolderState then reports the
     * path as unverified.
     */
    fun checkUploadDestinationState(uploadTo: FileItem? = null) = viewModelScope.launch {
        if (uploadServerId.isEmpty()) return@launch
        if (uploadItems.isEmpty()) return@launch

        val folder = uploadTo ?: getDefaultUploadFolder(uploadServerId)
        this@UploadItemConfirmVm.uploadTo = folder
        // The check runs as an async child that is not awaited, so selectedList is filled at once
        // and the item list appears before the check finishes.
        checkFolderJob = async { checkFolderState(folder) }

        selectedList.value = uploadItems.map { toDisplayItemInfo(it) }
    }

    fun setUploadServer(serverUid: String) {
        currentServerId = serverUid
    }

    /**
     * Evaluated on every read, so it follows later changes to currentServerId or to the main
     * server. For example, currentServerId "" with main server "s1" gives "s1".
     */
    private val uploadServerId
        get() = currentServerId.ifEmpty { session.appMainServerId.value }

    /**
     * True whenever no server was set explicitly, even if the session has a main server that
     * uploadServerId would use.
     */
    fun noUploadServer() = currentServerId.isEmpty()

    /**
     * Copies stored settings into the LiveData fields. The create-date snapshot is taken here, so
     * the later comparison measures changes made since the most recent refresh.
     */
    fun refreshPreference() {
        userCellularData.value = !settings.isWifiOnly
        uploadHeifMode.value = settings.uploadHeifMode
        useCreateDateInsteadOfModifiedDate.value = settings.uploadUseCreateDateInsteadOfModifiedDate
        useCreateDateInsteadOfModifiedDateInitialValue = useCreateDateInsteadOfModifiedDate.value!!
        generateThumbnailForRemote.value = settings.generateThumbnailWhenUploadPhoto
        checkFileIntegrity.value = settings.isEnableUploadHashCheck
    }

    /**
     * Replaces the list; it does not append to it.
     */
    fun setUploadItem(items: List<Any>) {
        uploadItems.clear()
        uploadItems.addAll(items)
    }

    fun setUserSelectedNewDestination(uploadTo: FileItem) {
        // Cancels any check still running for an older folder before the new folder is taken. A
        // folder the user picks is marked verified without a reachability check.
        checkFolderJob?.cancel()
        checkFolderJob = null

        this.uploadTo = uploadTo
        val string = uploadTo.fullDisplayPathStringWithRealPathInfo
        hintStringRes.value = R.string.edit
        pathVerified.value = true
        displayPath.value = string
    }

    /**
     * A non-empty hint is passed through refineVirtualPath. An empty hint shows "loading" while a
     * destination is set but not yet confirmed, and "select folder" when there is none.
     */
    override fun getDisplayPath(ctx: Context, displayPathHint: String): String {
        return displayPathHint.ifEmpty { null }?.let {
            ApiConst.refineVirtualPath(ctx, it)
        } ?: if (uploadTo != null) {
            ctx.getString(R.string.loading)
        } else {
            ctx.getString(R.string.selectFolder)
        }
    }

    /**
     * Only File entries are removed from uploadItems, and files under the app temp folder are also
     * deleted from disk. Other kinds stay in the list. It always returns true, and addUploadTasks
     * reads selectedList, not uploadItems.
     */
    override fun onRemoveSelectedItem(toBeRemoved: Triple<String, Int, Any>): Boolean {
        (toBeRemoved.third as? File)?.also {
            uploadItems.remove(toBeRemoved.third)
            if (it.path.startsWith(LocalStorageHelper.getAppTempFolderPath())) {
                it.delete()
            }
        }
        return true
    }

    /**
     * Formats the selection count into the localized "selected" string.
     */
    fun getItemCount(ctx: Context, count: Int): String {
        return ctx.getString(R.string.str_selected, count)
    }

    /**
     * Returns display name, icon resource and the original item. Album items take their name from
     * the last segment of thumbnailPath and always get the image icon. A File gets its icon from
     * the type derived from its name.
     */
    internal fun toDisplayItemInfo(any: Any): Triple<String, Int, Any> {
        return when (any) {
            is FileItem -> Triple(any.name, any.type.defaultIconRes, any)
            is QCL_DeviceAlbumItem -> Triple(any.thumbnailPath.getName(), Type.File.Image.defaultIconRes, any)
            is File -> Triple(any.name, getTypeFrom(any.name).defaultIconRes, any)
            else -> Triple("Unknown", Type.Unknown.defaultIconRes, any)
        }
    }


    /**
     * Extra server data cached by checkFolderState. addUploadTasks loads it if it is still null
     * and writes the chosen conflict rule back into it.
     */
    private var duplicateRuleInfo: ServerExtraData? = null
    /**
     * Filled by isFolderReachable from the session. With modelName, it is sent only with the
     * create-date analytics event.
     */
    var firmware: String = ""
    var modelName: String = ""

    /**
     * Runs on Dispatchers.IO and reports only through postValue, so it never sets LiveData values
     * directly off the main thread. isCheckingDestination is true from the start until the final
     * post.
     */
    internal suspend fun checkFolderState(folder: FileItem?) = withContext(Dispatchers.IO) {
        isCheckingDestination.postValue(true)

        val uploadServerId = uploadServerId
        // The non-null assertion throws when no server is known for the id, and the check then
        // ends before isCheckingDestination is reset.
        val server = ServerConnectionManager.getServerSuspend(uploadServerId)!!
        var title = server.name ?: "Unknown"
        modelName = server.getDisplayModelName()

        // category bit 4096 marks a share-link destination
        val pathVerified = if (folder != null && folder.category.hasBits(4096)) {
            // A share-link destination is treated as verified without any network call. The
            // destination region is hidden and the duplicate policy is fixed to Skip.
            showDestinationRegion.postValue(false)
            duplicatePolicy.postValue(DuplicatedRule.Skip)
            title = (folder.attr as? Attrs.ShareLinkFile)?.linkName ?: "Unknown"
            true
        } else {
            hintStringRes.postValue(R.string.edit)
            showDestinationRegion.postValue(true)

            duplicateRuleInfo = ServerConnectionManager.getServerExtraData(uploadServerId)
            // Rename is offered only when the server supports it.
            duplicateRuleSelections = if (server.supportRename()) {
                listOf(DuplicatedRule.Skip, DuplicatedRule.Rename, DuplicatedRule.Overwrite)
            } else {
                listOf(DuplicatedRule.Skip, DuplicatedRule.Overwrite)
            }

            // With no extra data the stored strategy defaults to 1. If that value maps to no rule,
            // Skip is used.
            val conflictStrategy = DuplicatedRule.getRulesByPreference(duplicateRuleInfo?.uploadConflictStrategy ?: 1) ?: DuplicatedRule.Skip
            duplicatePolicy.postValue(conflictStrategy)

            this@UploadItemConfirmVm.title.postValue(title)

            // With no folder there is nothing to check, so the path counts as unverified and the
            // hint is set to "Setting".
            if (folder == null) {
                hintStringRes.postValue(R.string.str_Setting)
                false
            } else {
                isFolderReachable(server, uploadServerId, folder)
            }
        }

        this@UploadItemConfirmVm.title.postValue(title)

        // A share-link folder shows "ShareLinkPrefix?" followed by its link name. Any other
        // verified folder shows its full display path. An unverified or null folder gives an empty
        // hint and clears uploadTo, so getDisplayPath then shows "select folder".
        val hint = if (pathVerified) {
            if (folder != null) {
                if (folder.category.hasBits(4096)) {
                    "ShareLinkPrefix?${(folder.attr as? Attrs.ShareLinkFile)?.linkName}"
                } else {
                    folder.fullDisplayPathStringWithRealPathInfo
                }
            } else {
                this@UploadItemConfirmVm.uploadTo = null
                ""
            }
        } else {
            this@UploadItemConfirmVm.uploadTo = null
            ""
        }
        DebugLog.log("Path Hint : $hint")
        displayPath.postValue(hint)
        this@UploadItemConfirmVm.pathVerified.postValue(pathVerified)

        isCheckingDestination.postValue(false)
    }

    /**
     * Uses the existing login for a logged-in server and a session check for a logged-out one. A
     * missing session or API gives false. Otherwise the folder counts as reachable when listing it
     * returns Success with non-null data.
     */
    private suspend fun isFolderReachable(server: QCL_Server, uploadServerId: String, folder: FileItem): Boolean {
        val sessionResult = if (!server.isLoggedOut) {
            session.obtainSessionAsync(uploadServerId)?.await()?.session
        } else {
            session.checkSessionAsync(server)?.await()?.session
        } ?: return false

        // Stored as a side effect here and later sent with the analytics event in addUploadTasks.
        firmware = sessionResult.firmwareVersion
        val api = QfileApi.createApi(sessionResult) ?: return false
        // category bit 8 marks a team folder that is looked up through Qsync
        return if (folder.category.hasBits(8)) {
            // A team folder whose real and display paths differ is searched for in the
            // shared-with-me team folder list, matched by real path. A team folder whose two paths
            // are equal is listed the same way as an ordinary folder.
            if (folder.path.real != folder.path.display) {
                val qsync = api.qsync.getTeamFolders(QfileApi.QsyncApi.EventType.ShareWithMe) as? CgiResult.Success<List<FileItem>>
                qsync?.data?.any { it.path.real == folder.path.real } ?: false
            } else {
                // The listing path is the parent path list plus the folder's own path, joined by
                // toPathString. For example, parents A and B with folder C give one path string
                // for A, B, C.
                val list = api.list.getFile((folder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(folder.path) }.toPathString()) as? CgiResult.Success<*>
                list?.data != null
            }
        } else {
            (api.list.getFile((folder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(folder.path) }.toPathString()) as? CgiResult.Success<*>)?.data != null
        }
    }

    /**
     * Returns null when no default row exists for the server. The stored JSON is read into a
     * FileItem. If parsing throws, a FileItem is built from the stored path string instead.
     */
    internal suspend fun getDefaultUploadFolder(uploadServerId: String): FileItem? = withContext(Dispatchers.IO) {
        val defaultFolder = defaultDestDb.get(uploadServerId) ?: return@withContext null
        DebugLog.log("Path getDefaultUploadFolder : ${defaultFolder}")
        try {
            JacksonUtil.getJsonMapper().readValue<FileItem>(defaultFolder.dataJson).also {

                DebugLog.log("getDefaultUploadFolder parsed FileItem: $it")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            defaultFolder.path.toFileItem()
        }
    }

    /**
     * Writes a row keyed by server id, holding the joined path string and the full FileItem JSON.
     * getDefaultUploadFolder reads the JSON first.
     */
    private suspend fun saveSelectDestination(uploadServerId: String, uploadTo: FileItem) {
        val path = (uploadTo.parentPath?.toMutableList() ?: mutableListOf()).apply { add(uploadTo.path) }.toPathString()
        val dataJson = JacksonUtil.getJsonMapper().writeValueAsString(uploadTo)
        defaultDestDb.insert(
            UploadDestination(
                serverId = uploadServerId,
                path = path,
                dataJson = dataJson
            )
        )
    }

    /**
     * Cancelling the continuation releases an addUploadTasks call that is suspended waiting for
     * the UI, and then the job is cancelled. Unlike cancelActionJob, this also clears
     * isDoingAction and addSuccess.
     */
    fun cancelAddUpload() {
        serviceCheckContinuation?.cancel()
        serviceCheckContinuation = null
        addUploadJob?.cancel()
        addUploadJob = null
        isDoingAction.value = false
        addSuccess = false
    }

    /**
     * Exceptions from addUploadTasks turn into a false event. CancellationException is an
     * Exception as well, so cancelling this job also lands in the catch and posts false.
     * isDoingAction is cleared in every case that reaches the end of the block.
     */
    override fun onActionClick() {
        addUploadJob = viewModelScope.launch {
            isDoingAction.value = true
            try {
                addUploadTasks()
            } catch (e: Exception) {
                e.printStackTrace()
                addTaskFinishedEvent.value = false
            }
            isDoingAction.value = false
        }
    }

    /**
     * Cancels the same continuation and job as cancelAddUpload but leaves isDoingAction and
     * addSuccess alone, and always returns false.
     */
    override fun cancelActionJob(): Boolean {
        serviceCheckContinuation?.cancel()
        serviceCheckContinuation = null
        addUploadJob?.cancel()
        addUploadJob = null
        return false
    }


    /**
     * Returns without queueing anything if the destination, the selected items or any needed
     * preference value is null. Items come from the selectedList triples, so only what is
     * currently shown is uploaded.
     */
    private suspend fun addUploadTasks() = withContext(Dispatchers.IO) {
        val uploadTo = this@UploadItemConfirmVm.uploadTo ?: return@withContext
        val selectedItems = selectedList.value?.map { it.third } ?: return@withContext
        val confirmDuplicate = duplicatePolicy.value ?: return@withContext
        val convertBeforeUpload = generateThumbnailForRemote.value ?: return@withContext
        val useCreateDateInsteadOfModifiedDate = useCreateDateInsteadOfModifiedDate.value ?: return@withContext
        // Sends analytics only when the create-date toggle differs from the snapshot taken in
        // refreshPreference.
        if(useCreateDateInsteadOfModifiedDateInitialValue != useCreateDateInsteadOfModifiedDate){
            CloudAnalytics.functionSurveyUploadUseCreateDateAsModifiedDate(firmware,modelName,false,useCreateDateInsteadOfModifiedDate)
        }
        DebugLog.log("User select ${selectedItems.size} files to upload.")


        var confirmDuplicateChanged = false
        if (uploadTo.category.hasBits(4096)) {
            //Share-Link destinations keep the stored duplicate rule unchanged.
        } else {
            // Ends without queueing anything when no server id resolves or the extra data cannot
            // be loaded.
            val uploadServerId = uploadServerId.ifEmpty { null } ?: return@withContext
            if (duplicateRuleInfo == null) {
                duplicateRuleInfo = ServerConnectionManager.getServerExtraData(uploadServerId)
            }
            val ruleInfo = duplicateRuleInfo ?: return@withContext
            // Stores the chosen rule as the server's conflict strategy. confirmDuplicateChanged
            // then also makes the destination the saved default below.
            ServerConnectionManager.legacyServerExtraDB.insertOrUpdate(
                uploadServerId,
                ruleInfo.copy(uploadConflictStrategy = confirmDuplicate.toPreferenceValue())
            )
            confirmDuplicateChanged = true
        }

        // Sorts items by runtime type. Anything that is not an album item, FileItem or File is
        // silently dropped.
        val selectAlbum = mutableListOf<QCL_DeviceAlbumItem>()
        val selectFiles = mutableListOf<FileItem>()
        val selectLocal = mutableListOf<File>()
        selectedItems.forEach {
            when (it) {
                is QCL_DeviceAlbumItem -> selectAlbum += it
                is FileItem -> selectFiles += it
                is File -> selectLocal += it
            }
        }

        if (selectAlbum.isNotEmpty()) {
            // Album tasks are written through UploadTaskUtil.addTasks, while FileItem and File
            // tasks go straight to uploadDb.addTasks.
            UploadTaskUtil.addTasks(
                uploadDb, uploadAlbumDevices(
                    uploadTo,
                    confirmDuplicate,
                    convertBeforeUpload,
                    useCreateDateInsteadOfModifiedDate,
                    selectAlbum
                )
            )
        }
        if (selectFiles.isNotEmpty()) {
            uploadDb.addTasks(
                uploadFileItems(
                    uploadTo,
                    confirmDuplicate,
                    convertBeforeUpload,
                    useCreateDateInsteadOfModifiedDate,
                    selectFiles
                )
            )
        }
        if (selectLocal.isNotEmpty()) {
            uploadDb.addTasks(
                uploadLocalFile(
                    uploadTo,
                    confirmDuplicate,
                    convertBeforeUpload,
                    useCreateDateInsteadOfModifiedDate,
                    selectLocal
                )
            )
        }

        // If no item matched a known kind, it stops before saving the default destination or
        // posting the continuation, so addTaskFinishedEvent does not fire.
        if (selectAlbum.isEmpty() && selectFiles.isEmpty() && selectLocal.isEmpty()) return@withContext
        if (confirmDuplicateChanged) {
            uploadServerId.ifEmpty { null }?.also {
                saveSelectDestination(it, this@UploadItemConfirmVm.uploadTo!!)
            }
        }


        //wait until the UI resumes the posted continuation after checking the upload service
        suspendCancellableCoroutine<Boolean> {
            // The continuation is stored before it is posted, so both cancel paths can reach it.
            // The resumed value is ignored. On cancellation a CancellationException propagates,
            // and addSuccess and the event are left unset.
            serviceCheckContinuation = it
            checkUploadTaskEvent.postValue(it)
        }

        addSuccess = true
        addTaskFinishedEvent.postValue(true)
    }

    /**
     * Every task from one call shares a single timestamp for createTime and modifyTime. Share-link
     * tasks carry the fixed "**Upload_From_Share-Link**" server id, the link info, and
     * toPathString(true) as the path. If the folder's attr is not ShareLinkFile, the list comes
     * back empty.
     */
    private suspend fun uploadAlbumDevices(
        uploadFolder: FileItem,
        conflictRule: DuplicatedRule,
        generateThumb: Boolean,
        useCreateDateInsteadOfModifiedDate: Boolean,
        selectAlbum: List<QCL_DeviceAlbumItem>
    ): List<UploadTask> {
        val currentTime = System.currentTimeMillis()
        val tasks = mutableListOf<UploadTask>()
        if (uploadFolder.category.hasBits(4096)) {
            (uploadFolder.attr as? Attrs.ShareLinkFile)?.also {
                val uploadInfo = UploadInfo.ShareLink(it.prefix, it.fid, it.linkName)

                selectAlbum.forEach { album ->
                    val src = album.thumbnailPath
                    src.parentPath(File.separator)
                    // The resolved name is used for both source and destination, so the remote
                    // file gets the same name.
                    val fileName = getResolvedName(album, src.getName(File.separator))
                    tasks += UploadTask(
                        serverId = "**Upload_From_Share-Link**",
                        localPath = src,
                        fileType = "File", //as normal file even it is a video
                        source = fileName,
                        displayPath = uploadFolder.toPathString(),
                        path = uploadFolder.toPathString(true),
                        destination = fileName,
                        fileSizeInByte = runInterruptible {
                            try {
                                File(album.thumbnailPath).length()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0L
                            }
                        },
                        shareLink = uploadInfo,
                        status = TaskStatus.Waiting,
                        conflictRule = conflictRule.toPreferenceValue(),
                        createTime = currentTime,
                        modifyTime = currentTime,
                        remoteModifiedTimeRule = useCreateDateInsteadOfModifiedDate.getUploadTaskRemoteModifiedDateRuleByPreference(),
                        generateThumbnail = generateThumb
                    )
                }
            }
        } else {
            val uploadServerId = uploadServerId
            // The remote map is fetched once per call. refineRemotePath then turns the folder's
            // full display path into the remote destination path for each item.
            val localRemoteMap = ApiConst.ensureRemoteMap(uploadServerId)
            selectAlbum.forEach {
                val src = it.thumbnailPath
                val fileName = getResolvedName(it, src.getName(File.separator))
                val destinationPath = ApiConst.refineRemotePath(uploadFolder.fullDisplayPathStringWithRealPathInfo, localRemoteMap)
                tasks += UploadTask(
                    serverId = uploadServerId,
                    localPath = src,
                    fileType = "File", //as normal file even it is a video
                    source = fileName,
                    displayPath = uploadFolder.toPathString(),
                    path = destinationPath,
                    destination = fileName,
                    fileSizeInByte = runInterruptible {
                        try {
                            File(it.thumbnailPath).length()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0L
                        }
                    },
                    status = TaskStatus.Waiting,
                    conflictRule = conflictRule.toPreferenceValue(),
                    createTime = currentTime,
                    modifyTime = currentTime,
                    remoteModifiedTimeRule = useCreateDateInsteadOfModifiedDate.getUploadTaskRemoteModifiedDateRuleByPreference(),
                    generateThumbnail = generateThumb
                )
            }
        }
        return tasks
    }

    /**
     * Like uploadAlbumDevices, but folders are typed "Folder", the size comes from the item's
     * attributes (0 if none), and localPath is the item's own path string.
     */
    private suspend fun uploadFileItems(
        uploadFolder: FileItem,
        conflictRule: DuplicatedRule,
        generateThumb: Boolean,
        useCreateDateInsteadOfModifiedDate: Boolean,
        selectFiles: List<FileItem>
    ): List<UploadTask> {
        val currentTime = System.currentTimeMillis()
        val tasks = mutableListOf<UploadTask>()
        if (uploadFolder.category.hasBits(4096)) {
            (uploadFolder.attr as? Attrs.ShareLinkFile)?.also {
                val uploadInfo = UploadInfo.ShareLink(it.prefix, it.fid, it.linkName)

                selectFiles.forEach {
                    val fileName = getResolvedName(it, it.name)
                    tasks += UploadTask(
                        serverId = "**Upload_From_Share-Link**",
                        localPath = it.toPathString(),
                        fileType = if (it.isFolder) "Folder" else "File",
                        source = fileName,
                        displayPath = uploadFolder.toPathString(),
                        path = uploadFolder.toPathString(true),
                        destination = fileName,
                        fileSizeInByte = it.attr?.fileSize ?: 0L,
                        shareLink = uploadInfo,
                        status = TaskStatus.Waiting,
                        conflictRule = conflictRule.toPreferenceValue(),
                        createTime = currentTime,
                        modifyTime = currentTime,
                        remoteModifiedTimeRule = useCreateDateInsteadOfModifiedDate.getUploadTaskRemoteModifiedDateRuleByPreference(),
                        generateThumbnail = generateThumb
                    )
                }
            }
        } else {
            val uploadServerId = uploadServerId
            val localRemoteMap = ApiConst.ensureRemoteMap(uploadServerId)
            selectFiles.forEach {
                val fileName = getResolvedName(it, it.name)
                val destinationPath = ApiConst.refineRemotePath(uploadFolder.fullDisplayPathStringWithRealPathInfo, localRemoteMap)
                tasks += UploadTask(
                    serverId = uploadServerId,
                    localPath = it.toPathString(),
                    fileType = if (it.isFolder) "Folder" else "File",
                    source = fileName,
                    displayPath = uploadFolder.toPathString(),
                    path = destinationPath,
                    destination = fileName,
                    fileSizeInByte = it.attr?.fileSize ?: 0L,
                    status = TaskStatus.Waiting,
                    conflictRule = conflictRule.toPreferenceValue(),
                    createTime = currentTime,
                    modifyTime = currentTime,
                    remoteModifiedTimeRule = useCreateDateInsteadOfModifiedDate.getUploadTaskRemoteModifiedDateRuleByPreference(),
                    generateThumbnail = generateThumb
                )
            }
        }
        return tasks
    }

    /**
     * Like uploadFileItems, but for java.io.File entries, which are always typed "File". It uses
     * the absolute path as localPath and length() for the size.
     */
    private suspend fun uploadLocalFile(
        uploadFolder: FileItem,
        conflictRule: DuplicatedRule,
        generateThumb: Boolean,
        useCreateDateInsteadOfModifiedDate: Boolean,
        selectFiles: List<File>
    ): List<UploadTask> {
        val currentTime = System.currentTimeMillis()
        val tasks = mutableListOf<UploadTask>()
        if (uploadFolder.category.hasBits(4096)) {
            (uploadFolder.attr as? Attrs.ShareLinkFile)?.also {
                val uploadInfo = UploadInfo.ShareLink(it.prefix, it.fid, it.linkName)

                selectFiles.forEach {
                    val fileName = getResolvedName(it, it.name)
                    tasks += UploadTask(
                        serverId = "**Upload_From_Share-Link**",
                        localPath = it.absolutePath,
                        fileType = "File", //as normal file even it is a video
                        source = fileName,
                        displayPath = uploadFolder.toPathString(),
                        path = uploadFolder.toPathString(true),
                        destination = fileName,
                        fileSizeInByte = it.length(),
                        shareLink = uploadInfo,
                        status = TaskStatus.Waiting,
                        conflictRule = conflictRule.toPreferenceValue(),
                        createTime = currentTime,
                        modifyTime = currentTime,
                        remoteModifiedTimeRule = useCreateDateInsteadOfModifiedDate.getUploadTaskRemoteModifiedDateRuleByPreference(),
                        generateThumbnail = generateThumb
                    )
                }
            }
        } else {
            val uploadServerId = uploadServerId
            val localRemoteMap = ApiConst.ensureRemoteMap(uploadServerId)
            selectFiles.forEach {
                val fileName = getResolvedName(it, it.name)
                val destinationPath = ApiConst.refineRemotePath(uploadFolder.fullDisplayPathStringWithRealPathInfo, localRemoteMap)
                tasks += UploadTask(
                    serverId = uploadServerId,
                    localPath = it.absolutePath,
                    fileType = "File", //as normal file even it is a video
                    source = fileName,
                    displayPath = uploadFolder.toPathString(),
                    path = destinationPath,
                    destination = fileName,
                    fileSizeInByte = it.length(),
                    status = TaskStatus.Waiting,
                    conflictRule = conflictRule.toPreferenceValue(),
                    createTime = currentTime,
                    modifyTime = currentTime,
                    remoteModifiedTimeRule = useCreateDateInsteadOfModifiedDate.getUploadTaskRemoteModifiedDateRuleByPreference(),
                    generateThumbnail = generateThumb
                )
            }
        }
        return tasks
    }

    /**
     * Deletes only File items that sit under the app temp folder, logging any error. uploadItems
     * itself is not changed.
     */
    fun freeInternalCacheSpace() {
        uploadItems.forEach {
            val cacheFolder = LocalStorageHelper.getAppTempFolderPath()
            (it as? File)?.also {
                if (it.absolutePath.startsWith(cacheFolder)) {
                    try {
                        it.delete()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Clears destination, items, server, device info and rename state, and resets the display
     * LiveData. Preference-backed fields and running jobs are left as they are.
     */
    fun reset() {
        uploadTo = null
        uploadItems.clear()
        currentServerId = ""
        firmware = ""
        modelName = ""
        renameMap.clear()

        title.value = ""
        displayPath.value = ""
        hintStringRes.value = 0
        showDestinationRegion.value = false
        pathVerified.value = false
        isCheckingDestination.value = false
        showHeifUpload.value = false
        selectedList.value = null
    }

    /**
     * Used for the remoteModifiedTimeRule of every task built here.
     */
    private fun Boolean.getUploadTaskRemoteModifiedDateRuleByPreference(): Int {
        return if (this) 1 else 0 // 0 mean upload task use modified-date, 1 mean use creation-date
    }

}
