/*
 * Backs the screen that confirms uploading a mixed selection to a cloud folder. It holds the
 * selected items, resolves and checks the destination folder, and turns the selection into waiting
 * UploadTask rows. setupUploadContent stores the items and calls checkUploadDestinationState. That
 * method falls back to the stored default folder for the session's qid and runs checkFolderState
 * on IO, which posts the title, display path and pathVerified. onActionClick launches
 * addUploadTasks, which splits the selection into album items, FileItem and File, builds tasks
 * with three builder methods and stores them. It then waits for the UI to resume a continuation
 * sent through checkUploadTaskEvent before it reports success.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.fasterxml.jackson.module.kotlin.readValue
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudObjectPath
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.cache.CloudCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.repository.uploaddestination.DefaultDestinationDAO
import com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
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

/**
 * Relies on LiveData fields from the base view model, such as hintStringRes, displayPath,
 * pathVerified, selectedList and renameMap. The fields declared here hold the chosen folder, the
 * raw selection and the jobs that the cancel methods stop.
 */
class UploadItemCloudConfirmVm : BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel() {
    private val setting = Settings()
    /**
     * Destination folder. It is set by setUserSelectedNewDestination or
     * checkUploadDestinationState, and set back to null when checkFolderState finds it invalid.
     * While it is null, addUploadTasks returns without adding anything.
     */
    var uploadTo : CloudObject? = null

    /**
     * Holds the folder check started by checkUploadDestinationState. setUserSelectedNewDestination
     * cancels it so an older check stops posting a path over the folder the user just picked.
     */
    internal var checkFolderJob : Job? = null

    /**
     * Set to true only after the UI resumes the service-check continuation. cancelAddUpload sets
     * it back to false.
     */
    var addSuccess = false
    /**
     * Read once when the view model is built, so this instance keeps the main session that existed
     * at that moment.
     */
    private val session = RemoteSessionManager.mainRemoteSession.value as RemoteSession?
    private val uploadDb = QfileApplication.roomDb.uploads()
    private var addUploadJob : Job? = null

    private val defaultDestDb : DefaultDestinationDAO = QfileApplication.roomDb.defaultUploadDest()

    /**
     * Fired once per completed add, after the UI has resumed the confirmation continuation.
     */
    val addTaskSuccessEvent = LiveEvent<Unit>()
    /**
     * Carries the suspended continuation of addUploadTasks to the UI. The observer must resume it
     * with any Boolean or cancel it, otherwise the add flow stays suspended.
     */
    val checkUploadTaskEvent = LiveEvent<CancellableContinuation<Boolean>>()

    /**
     * Kept so that cancelAddUpload and cancelActionJob can cancel the suspension that is waiting
     * for the UI.
     */
    private var serviceCheckContinuation : CancellableContinuation<Boolean>? = null

    /**
     * Raw selection as passed to setupUploadContent: FileItem, QCL_DeviceAlbumItem or
     * java.io.File. Entries of other types get only an 'Unknown' display row and are skipped when
     * tasks are built.
     */
    private val uploadItems = mutableListOf<Any>()

    /**
     * When non-empty, it takes priority over the session qid in uploadQid. In this class only
     * reset() writes it, setting it back to empty.
     */
    private var currentQid : String = ""

    init {
        hintStringRes.value = R.string.setting
        refreshPreference()
        // IgnoreFirstChangeObserver skips the first emission, so the value that refreshPreference
        // just loaded is not written back. Later toggles are saved to Settings.
        uploadHeifMode.observeForever(IgnoreFirstChangeObserver(){
            setting.uploadHeifMode = it!!
        })
        showConfiguration.value = true
        showGenerateThumbnail.value = false
    }

    /**
     * Breadcrumb of the destination folder. Each task's destinationDisplayPath joins the display
     * parts, e.g. levels A and B give '/A/B'.
     */
    var crtFolderLevel : List<Path> = listOf()
    /**
     * Resolves to currentQid when it is set, else to the qid of a cloud session, else to an empty
     * string. An empty result makes checkUploadDestinationState return early.
     */
    val uploadQid:String
        get() {
            if(currentQid.isNotEmpty()){
                return currentQid
            }
            return if(session is RemoteSession.Cloud){
                session.qid
            }else{
                ""
            }
        }

    fun refreshPreference(){
        // Settings stores a Wi-Fi-only flag while the UI shows a use-cellular toggle, so the value
        // is inverted on load.
        userCellularData.value = !setting.isWifiOnly
        uploadHeifMode.value = setting.uploadHeifMode
        useCreateDateInsteadOfModifiedDate.value = setting.uploadUseCreateDateInsteadOfModifiedDate
    }

    override fun onUseCellularDataChange(olderValue: Boolean) {
        setting.isWifiOnly = olderValue
    }

    /**
     * Applies a folder the user picked in the chooser. The folder is marked as verified without a
     * server check, and its display path is built from the level names, e.g. '/A/B'.
     */
    fun setUserSelectedNewDestination(uploadTo: CloudObject, newFolderLevel: List<Path>) {
        checkFolderJob?.let {
            it.cancel()
        }
        checkFolderJob = null
        val displayPathStr = newFolderLevel.joinToString(separator = "/", prefix = "/") { it.display }

        this.uploadTo = uploadTo
        crtFolderLevel = newFolderLevel

        hintStringRes.value = R.string.edit
        pathVerified.value = true
        displayPath.value = displayPathStr
    }

    /**
     * An empty path text has two meanings: a folder is set and its check is still running, which
     * shows loading, or no folder is set yet, which prompts the user to select one.
     */
    override fun getDisplayPath(ctx: Context, displayPathString: String): String {
        return if(displayPathString.isNotEmpty()){
            displayPathString
        }else{
            if(uploadTo != null){
                ctx.getString(R.string.loading)
            }else{
                ctx.getString(R.string.selectFolder)
            }
        }
    }

    override fun getHintString(ctx: Context, stringRes: Int): String {
        return super.getHintString(ctx, stringRes)
    }

    /**
     * Runs on IO, so every LiveData update is posted. A folder with an empty id counts as valid
     * without a request, and a null folder is invalid and switches the hint. Any other folder is
     * fetched through the cloud API with a token refresh, and any result that is not Success marks
     * it invalid. An invalid folder clears uploadTo and the path, which blocks the add action.
     */
    internal suspend fun checkFolderState(uploadFolder: CloudObject?, _displayPath: String)  = withContext(Dispatchers.IO) {
        isCheckingDestination.postValue(true)

        val qid = uploadQid
        // An account that QidModel does not know gets the title 'Unknown'.
        val qidInfo = QidModel(QfileApplication.applicationContext).getAccount(qid)

        val accountName = qidInfo?.displayName ?: "Unknown"
        var isValidFolder:Boolean
        var displayPathStr = _displayPath

        hintStringRes.postValue(R.string.edit)
        showDestinationRegion.postValue(true)

        title.postValue(accountName)

        when {
            // id?.isEmpty() == true holds only for a non-null empty id. A null id falls through to
            // the API branch.
            uploadFolder != null && uploadFolder.id?.isEmpty() == true-> {
                isValidFolder = true
            }
            uploadFolder == null -> {
                hintStringRes.postValue(R.string.str_Setting)
                isValidFolder = false
            }
            else -> {
                val cloudWrapper = RemoteSessionManager.getCloudApi(qid)
                val cloudResult = cloudWrapper.ensureValidToken { it.getFolderCloudResult(uploadFolder) }
                when (cloudResult) {
                    is CloudResult.Success<*> -> {
                        isValidFolder = true
                        // The display path is rebuilt from server data only when some level's real
                        // value contains 'virtual_path'.
                        val isVirtualPathFolder = crtFolderLevel.any { it.real.contains("virtual_path") }
                        if (isVirtualPathFolder) {
                            val cloudObject = cloudResult.data as CloudObjectPath
                            val fullPath = cloudObject.fullPath

                            // Get space name from cache first, then directly from API if needed
                            val cloudLayer = QfileCache.cloudSpaceCacheMgr.getCacheContentDirectly(qid, CloudCacheKey()).data as CloudLayer?
                            var spaceName: String? = cloudLayer?.firstOrNull { it.id == uploadFolder.spaceId }?.name

                            // If not found in cache, get directly from API
                            if (spaceName == null) {
                                // Fallback request, used when the cached space layer is missing or
                                // has no entry for this spaceId. A failed result leaves spaceName
                                // null.
                                val spaceResult = cloudWrapper.getSpace(uploadFolder.spaceId)
                                spaceName = (spaceResult as? CloudResult.Success)?.data?.name
                            }

                            // Builds the path as space, full path, then folder name. For example,
                            // space 'Team', fullPath '/docs' and name 'q1' give '/Team/docs/q1'.
                            displayPathStr = "/${spaceName}${fullPath}/${uploadFolder.name}"
                        }
                    }
                    else -> {
                        isValidFolder = false
                    }
                }
            }
        }
        title.postValue(accountName)
        if(!isValidFolder){
            uploadTo = null
            displayPathStr = ""
        }
        DebugLog.log("Path Hint : ${displayPathStr}")
        displayPath.postValue(displayPathStr)
        pathVerified.postValue(isValidFolder)
        isCheckingDestination.postValue(false)
    }

    /**
     * Reads the stored default destination for the session's qid, which is not uploadQid, and
     * parses its JSON into a CloudObject. A non-cloud session, a missing row or a parse error each
     * return null.
     */
    internal suspend fun getDefaultUploadFolder(): CloudObject? {
        val ses = session
        if(ses !is RemoteSession.Cloud){
            return null
        }
        val qid = ses.qid
        val defaultDestination = defaultDestDb.get(qid)
        if(defaultDestination == null){
            return null
        }
        DebugLog.log("Path getDefaultUploadFolder : ${defaultDestination}")
        return try {
            val parsed = JacksonUtil.getJsonMapper().readValue<CloudObject>(defaultDestination.dataJson)
            DebugLog.log("getDefaultUploadFolder parsed CloudObject: $parsed")
            parsed
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Cancels the pending UI confirmation first, then the add job, and then clears the busy flag
     * and the success state. Cancelling the continuation throws inside addUploadTasks, so the
     * success event is not fired.
     */
    fun cancelAddUpload(){
        serviceCheckContinuation?.let {
            it.cancel()
        }
        serviceCheckContinuation = null

        addUploadJob?.let {
            it.cancel()
        }
        addUploadJob = null

        isDoingAction.value = false
        addSuccess = false
    }

    /**
     * Runs on viewModelScope. isDoingAction stays true for the whole flow, including the wait for
     * UI confirmation. If the job is cancelled, the final reset is skipped, and cancelAddUpload
     * clears the flag itself.
     */
    override fun onActionClick(){
        addUploadJob = viewModelScope.launch {
            isDoingAction.value = true
            addUploadTasks()
            isDoingAction.value = false
        }
    }

    /**
     * Returns early when no folder or no selection is set. Tasks are stored before the UI
     * confirmation step, and cancelling that wait does not remove them here.
     */
    private suspend fun addUploadTasks() = withContext(Dispatchers.IO) {
        val uploadFolder = uploadTo ?: return@withContext
        val selectData = selectedList.value ?: return@withContext
        // Each selectedList entry is a display Triple. Its third part is the original object from
        // uploadItems.
        val selectedItems = selectData.map { it.third }

        DebugLog.log("User select ${selectedItems.size} files to upload.")

        val fileItemList = mutableListOf<FileItem>()
        val albumItemList = mutableListOf<QCL_DeviceAlbumItem>()
        val selectFromFile = mutableListOf<File>()
        // Entries of any other type are dropped here without notice.
        selectedItems.forEach {
            if(it is QCL_DeviceAlbumItem){
                albumItemList.add(it)
            }else if(it is FileItem){
                fileItemList.add(it)
            }else if(it is File){
                selectFromFile.add(it)
            }
        }

        if (albumItemList.isNotEmpty()) {
            val uploadAlbumTask = uploadAlbumDevices(uploadFolder, albumItemList)
            // Album tasks go through UploadTaskUtil.addTasks, while the other two kinds call the
            // DAO's addTasks directly.
            UploadTaskUtil.addTasks(uploadDb, uploadAlbumTask)

        }

        if (fileItemList.isNotEmpty()) {
            val uploadFileTask = uploadFileItems(uploadFolder, fileItemList)
            uploadDb.addTasks(uploadFileTask)
        }

        if(selectFromFile.isNotEmpty()){
            val uploadFileTask = uploadLocalFile(uploadFolder, selectFromFile)
            uploadDb.addTasks(uploadFileTask)
        }
        // if no files or album, return directly.
        if (albumItemList.isEmpty() && fileItemList.isEmpty() && selectFromFile.isEmpty()) {
            return@withContext
        }

        // Wait until the UI has confirmed the upload service state
        suspendCancellableCoroutine<Boolean> {
            serviceCheckContinuation = it
            checkUploadTaskEvent.postValue(it)
        }

        addSuccess = true
        addTaskSuccessEvent.postValue(Unit)
    }

    /**
     * Builds one waiting task per album item. The file at thumbnailPath is the upload source and
     * its last path segment is the default name passed to getResolvedName. If QidModel does not
     * know the account, a bare QidAccount supplies the display name.
     */
    private suspend fun uploadAlbumDevices(uploadFolder: CloudObject, selectAlbumList: List<QCL_DeviceAlbumItem>): List<UploadTask> {
        val now = System.currentTimeMillis()
        val qid = uploadQid
        val accountInfo = QidModel(QfileApplication.applicationContext).getAccount(qid) ?: QidAccount(qid)

        val uploadList = mutableListOf<UploadTask>()
        selectAlbumList.forEach{
            val fileName = getResolvedName(it, it.thumbnailPath.getName(File.separator))

            val destination = crtFolderLevel.joinToString(separator = "/", prefix = "/"){ item -> item.display}
            // runInterruptible runs the blocking size lookup so that cancellation can interrupt
            // it. Any exception gives a size of 0.
            val fileSize = runInterruptible {
                try {
                    File(it.thumbnailPath).length()
                }
                catch (e:Exception){
                    e.printStackTrace()
                    0L
                }
            }
            uploadList.add(
                UploadTask(
                    qid = qid,
                    path = it.thumbnailPath,
                    fileType = Type.File::class.simpleName ?: "File",
                    fileName = fileName,
                    destinationPath = uploadFolder.id,
                    destinationDisplayPath = destination,
                    targetFilename = fileName,
                    taskStatus = TaskStatus.Waiting,
                    fileSize =  fileSize,
                    targetLocation = UploadInfo.Cloud(
                        accountDisplayName = accountInfo.displayName,
                        driveId = uploadFolder.spaceId
                    ),
                    priority = 999,
                    createTime = now,
                    updateTime = now,
                    remoteModifiedTimeRule = getUploadTaskRemoteModifiedDateRuleByPreference(
                        useCreateDateInsteadOfModifiedDate = useCreateDateInsteadOfModifiedDate.value ?: false
                    )
                )
            )
        }
        return uploadList
    }

    /**
     * Builds tasks for FileItem entries. The source path is the item's parentPath plus its own
     * path segment, e.g. parent [a, b] and path c become the path string of [a, b, c]. Folders get
     * the Folder type, and the size comes from attr, or 0 when it is missing.
     */
    private suspend fun uploadFileItems(uploadFolder: CloudObject, selectFiles: List<FileItem>): List<UploadTask> {
        val now = System.currentTimeMillis()
        val qid = uploadQid
        val accountInfo = QidModel(QfileApplication.applicationContext).getAccount(qid) ?: QidAccount(qid)

        val uploadList = mutableListOf<UploadTask>()
        selectFiles.forEach {
            val fileName = getResolvedName(it, it.name)
            val destination = crtFolderLevel.joinToString(separator = "/", prefix = "/"){ item -> item.display}
            val fullPath = it.parentPath?.toMutableList() ?: mutableListOf()
            fullPath.add(it.path)
            uploadList.add(
                UploadTask(
                    qid = qid,
                    path = fullPath.toPathString(),
                    fileType = if(it.isFolder) Type.Folder::class.simpleName ?: "Folder" else  Type.File::class.simpleName ?: "File",
                    fileName = fileName,
                    destinationPath = uploadFolder.id,
                    destinationDisplayPath = destination,
                    targetFilename = fileName,
                    taskStatus = TaskStatus.Waiting,
                    fileSize =  it.attr?.fileSize ?: 0L,
                    targetLocation = UploadInfo.Cloud(
                        accountDisplayName = accountInfo.displayName,
                        driveId = uploadFolder.spaceId
                    ),
                    priority = 999,
                    createTime = now,
                    updateTime = now,
                    remoteModifiedTimeRule = getUploadTaskRemoteModifiedDateRuleByPreference(
                        useCreateDateInsteadOfModifiedDate = useCreateDateInsteadOfModifiedDate.value ?: false
                    )
                )
            )
        }
        return uploadList
    }

    /**
     * Builds tasks for plain local files from their absolute path and current length. A file that
     * no longer exists gets size 0, as File.length returns.
     */
    private suspend fun uploadLocalFile(uploadFolder: CloudObject, selectFiles: List<File>): List<UploadTask> {
        val now = System.currentTimeMillis()
        val qid = uploadQid
        val accountInfo = QidModel(QfileApplication.applicationContext).getAccount(qid) ?: QidAccount(qid)

        val uploadList = mutableListOf<UploadTask>()
        selectFiles.forEach {
            val fileName = getResolvedName(it, it.name)
            val destination = crtFolderLevel.joinToString(separator = "/", prefix = "/"){ item -> item.display}
            uploadList.add(
                UploadTask(
                    qid = qid,
                    path = it.absolutePath,
                    fileType = Type.File::class.simpleName ?: "File",
                    fileName = fileName,
                    destinationPath = uploadFolder.id,
                    destinationDisplayPath = destination,
                    targetFilename = fileName,
                    taskStatus = TaskStatus.Waiting,
                    fileSize =  it.length(),
                    targetLocation = UploadInfo.Cloud(
                        accountDisplayName = accountInfo.displayName,
                        driveId = uploadFolder.spaceId
                    ),
                    priority = 999,
                    remoteModifiedTimeRule = getUploadTaskRemoteModifiedDateRuleByPreference(
                        useCreateDateInsteadOfModifiedDate = useCreateDateInsteadOfModifiedDate.value ?: false
                    )
                )
            )
        }
        return uploadList
    }

    /**
     * Cancels the same two things as cancelAddUpload but leaves isDoingAction and addSuccess as
     * they are. It always returns false.
     */
    override fun cancelActionJob(): Boolean {
        serviceCheckContinuation?.let {
            it.cancel()
        }
        serviceCheckContinuation = null


        addUploadJob?.let {
            it.cancel()
        }
        addUploadJob = null

        return false
    }

    /**
     * Set up content. Pass file item, device album item or java.io.File.
     */

    fun setupUploadContent(uploadTo: CloudObject?, crtFolderLevel: ArrayList<Path>, items : List<Any>, uploadFromGallery : Boolean = false) :Job {
        // Replaces any earlier items instead of appending. It shows the HEIF option only for
        // gallery uploads, then checks the destination using a joined path such as '/A/B'.
        return viewModelScope.launch {
            this@UploadItemCloudConfirmVm.crtFolderLevel = crtFolderLevel
            uploadItems.clear()
            uploadItems.addAll(items)
            showHeifUpload.value = uploadFromGallery
            checkUploadDestinationState(uploadTo, crtFolderLevel.joinToString(separator = "/", prefix = "/") { it.display })
        }
    }


    /**
     * Does nothing until a qid and at least one item exist. A null folder falls back to the stored
     * default. The folder check runs as a child async, so the returned Job completes only after
     * it. selectedList is filled right away, without waiting for the check.
     */
    fun checkUploadDestinationState(uploadTo: CloudObject? = null, displayPathStr: String) : Job {
        return viewModelScope.launch {
            if(uploadQid.isEmpty() || uploadItems.isEmpty()) {
                return@launch
            }
            val crtUploadFolder = uploadTo ?: getDefaultUploadFolder()
            this@UploadItemCloudConfirmVm.uploadTo = crtUploadFolder

            displayPath.postValue(displayPathStr)
            checkFolderJob = async {
                checkFolderState(crtUploadFolder, displayPathStr)
            }
            selectedList.value = uploadItems.map { toDisplayItemInfo(it) }
        }
    }

    /**
     * Maps a selection entry to its name, icon resource and original object. The object is kept in
     * the Triple so that addUploadTasks and onRemoveSelectedItem get it back.
     */
    internal fun toDisplayItemInfo(it:Any):Triple<String, Int, Any> {
        if(it is FileItem){
            return Triple(it.name, it.type.defaultIconRes, it)
        }else if(it is QCL_DeviceAlbumItem){
            return Triple(it.thumbnailPath.getName(), com.zendavel.qfile.data.file.Type.File.Image.defaultIconRes, it)
        }else if(it is File){
            return Triple(it.name, getTypeFrom(it.name).defaultIconRes, it)
        }
        return Triple("Unknown", com.zendavel.qfile.data.file.Type.Unknown.defaultIconRes, it)
    }

    /**
     * Only File entries are removed from uploadItems, and those inside the app temp folder are
     * also deleted from disk. The result is true in every case.
     */
    override fun onRemoveSelectedItem(toBeRemoved: Triple<String, Int, Any>): Boolean {
        val removed = toBeRemoved.third
        (removed as? File)?.let { file ->
            uploadItems.remove(toBeRemoved.third)
            if(file.path.startsWith(LocalStorageHelper.getAppTempFolderPath())){
                file.delete()
            }
        }
        return true
    }

    fun getItemCount(ctx:Context, count:Int): String {
        return ctx.getString(R.string.str_selected, count)
    }

    /**
     * Deletes File entries that live in the app temp folder. A failed delete is printed and the
     * loop goes on, and the entries stay in uploadItems.
     */
    fun freeInternalCacheSpace(){
        uploadItems.forEach {
            if(it is File && it.absolutePath.startsWith(LocalStorageHelper.getAppTempFolderPath())){
                runCatching { it.delete() }.onFailure { it.printStackTrace() }
            }
        }
    }

    /**
     * Clears the destination, the selection, renames, the qid override and the destination
     * LiveData so the view model can be reused. Cancelling running work is left to cancelAddUpload
     * or cancelActionJob.
     */
    fun reset(){
        uploadTo = null
        uploadItems.clear()
        currentQid = ""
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

    // Converts the preference value to the remote modified time rule of an upload task
    private fun getUploadTaskRemoteModifiedDateRuleByPreference(useCreateDateInsteadOfModifiedDate: Boolean): Int {
        return if (useCreateDateInsteadOfModifiedDate) {
            1
        } else {
            0
        }
    }
}
