/*
 * Uploads one local file or folder to a cloud storage space as a queued transfer job, driven
 * through the BaseUploadJob lifecycle. prepare checks permissions, the source, the network and the
 * Wi-Fi-only setting, obtains the cloud API, and waits until the source length stops changing.
 * doJob depends on the cloudApi that prepare sets: it resolves the destination folder, then either
 * creates a remote subfolder and enqueues one child task per visible entry, or uploads the file in
 * a single request or in parts. Upload state is written into taskInfo and saved with the task row,
 * so a cancelled upload can be aborted and a multipart upload resumed. The onSuccess, onError,
 * onCancel and onTaskRemoved callbacks set final statuses in the upload table, record recent
 * files, notify path listeners and remove temp files.
 */
package com.zendavel.qfile.model.cloud.upload

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApiWrapper
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ExifUtil
import com.zendavel.qfile.common.HeifDecodeUtil
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.model.PathEventSender
import com.zendavel.qfile.model.filetransfer.JobWrapper.Companion.jobError
import com.zendavel.qfile.model.filetransfer.TransferJob
import com.zendavel.qfile.model.filetransfer.upload.BaseUploadJob
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.cloud.recent.CloudRecentFileRecord
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.upload.UploadDao
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.repository.recent.RecentFileRecordDAO
import com.lanmetro.common.library.sdcard.QCL_File
import com.lanmetro.common.library.util.QCL_FileSizeConvert
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.debugtools.DebugLog
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds one UploadTask whose cloud-specific state lives in taskInfo. Both objects are mutated in
 * place, and each change to taskInfo is followed by uploadTable.update(task).
 */
class UploadCloudJob(serviceCtx: Context, task: UploadTask, val taskInfo: UploadInfo.Cloud,
                     scope: CoroutineScope,
                     cb: TransferJob.UpdateCallback
) : BaseUploadJob(task, scope, cb) {
    val ctx: Context = serviceCtx
    /**
     * Read only in prepare, for the Wi-Fi-only option.
     */
    private val setting = Settings()
    /**
     * Both DAOs come from the application's Room database. uploadTable receives every status and
     * progress write made by this job.
     */
    private val uploadTable: UploadDao = QfileApplication.roomDb.uploads()
    private val recentFileTable: RecentFileRecordDAO = QfileApplication.roomDb.recentFileRecord()

    /**
     * These hold the last measured source length and the time sampling began. prepare sets them
     * right after the existence check and updates them in the stability loop.
     */
    private var sizeSample: Long = 0
    private var startSampleTime: Long = 0

    /**
     * Set only in prepare. doJob, uploadFile and uploadMultiPartFile return without doing anything
     * when it or its storage is null.
     */
    private var cloudApi: QnapCloudApiWrapper? = null

    override val taskId: Long
        get() = task.uid
    override val taskName: String
        get() = task.name

    companion object {
        // Track when content length change;
        // Prevent file will continuously change(ex. download in server)
        const val MAX_SIZE_CHANGE_WAIT_TIME: Long = 3 * 60 * 1000
        /**
         * These time the stability loop in prepare. The first length check waits until
         * LEAST_SIZE_CHECK_TIME ms have passed since sampling, and later checks come every
         * SIZE_CHECK_PERIOD ms. Waiting stops once MAX_SIZE_CHANGE_WAIT_TIME, 180000 ms, has
         * passed.
         */
        const val SIZE_CHECK_PERIOD: Long = 1 * 1000
        const val LEAST_SIZE_CHECK_TIME: Long = 1 * 1000
        const val MSG_CHECK_WRITE_DEAD = 12321
        /**
         * doJob sends sources of 10485760 bytes or more through uploadMultiPartFile and smaller
         * ones through uploadFile. MULTI_PART_SIZE is only the part size requested when the
         * multipart object is created; the part loop uses the partSize the server returns.
         */
        const val MULTI_PART_ENABLE_CONDITION: Long = 10485760L
        const val MULTI_PART_SIZE: Long = 10485760L
        const val showLog = true
    }

    /**
     *   Path of the transcoded image file in the cache folder.
     *   When transcodeUploadType = 1, mean we will get transcode image file
     */
    private var transcodeFilePath = ""
    /**
     * Remote modified time chosen in doJob, either an EXIF date or the source's lastModified. It
     * stays -1 until then and is written into the recent-file record by onSuccess.
     */
    var uploadFileModifiedTime : Long = -1
    /**
     * Delegates to the TransferError's own throwIfNotCancel. The JvmName annotation gives it a
     * separate JVM method name.
     */
    @JvmName("throwErrorIfNotCancel")
    private suspend fun throwIfNotCancel(error: TransferError) = error.throwIfNotCancel()

    /**
     * Output is gated by the constant showLog and prefixed with the task uid, so lines from
     * parallel jobs can be told apart.
     */
    fun log(msg: String) {
        if (showLog) {
            Log.i("Upload Job", "[${task.uid}] $msg")
        }
    }
    /**
     * Writes the status, plus the error when one is given, to the table first and then reports it
     * through the callback, then pauses 33 ms like the other status writes here. Only
     * onUnexpectedErrorOccur uses it.
     */
    private suspend fun updateStatus(status: TaskStatus, error: TransferError? = null) {
        if (error != null) {
            uploadTable.updateTaskStatus(task.uid, status, error)
            cb.onTaskStatusChange(task.uid, status, error)
        } else {
            uploadTable.updateTaskStatus(task.uid, status)
            cb.onTaskStatusChange(task.uid, status)
        }
        delay(33)
    }

    /**
     * Marks the task Running with no error and saves it before any check runs, so the stored row
     * shows Running while the checks below execute.
     */
    override suspend fun prepare(): Unit = withContext(Dispatchers.IO) {
        log("Start Prepare: $task")
        task.status = TaskStatus.Running
        task.error = TransferError.None
        uploadTable.update(task)
        delay(33)

        // A source in the app's own folders needs neither the manage-all-files permission, the
        // storage permission nor a SAF grant. Any other source needs each permission that applies,
        // and each missing one raises its own job error.
        val inAppOwnFolder = LocalStorageHelper.isInAppOwnFolders(ctx, task.source)
        if (!LocalStorageHelper.hasManageAllFilePermission()) {
            if (!inAppOwnFolder) {
                log("No Access Manage All Files Permission(>= SDK30)")
                throw jobError("NoManageAllFilePermission")
            }
            log("Source path inside app folder, no need to acquire all manage")
        }
        if(!LocalStorageHelper.hasStoragePermission() && !inAppOwnFolder){
            log("No storage Permission")
            throw jobError("StoragePermissionDenied")
        }
        log("Has storage Permission")

        val source = QCL_File(ctx, task.source)

        // 1. Check Saf file permission
        log("Check SAF permission")
        if (source.needGrantSafReadPermission() && !inAppOwnFolder) {
            throw jobError("NoSafPermission")
        }

        // 2. Check Source exist
        log("Check Source exist")
        if (!source.exists()) {
            DebugLog.log("[UploadCloudJob] uid=${task.uid} source missing -> SourceDeleted, source=${task.source}")
            throw jobError("SourceDeleted")
        }
        // Sampling starts here, so the time spent on the network checks and on getting the API
        // counts toward the first LEAST_SIZE_CHECK_TIME wait.
        startSampleTime = System.currentTimeMillis()
        sizeSample = source.length()


        // 3. Check network type
        log("Check network")
        // With no network at all the task errors as NoNetwork. The Wi-Fi-only setting is checked
        // only for tasks with checkNetwork set and a network reported available.
        if (!QCL_NetworkCheck.networkIsAvailable(ctx)) {
            throwIfNotCancel(TransferError.NoNetwork)
        }
        log("Network is available!")
        if (task.checkNetwork && QCL_NetworkCheck.isAvailable()) {
            val connectiveType = QCL_NetworkCheck.getConnectiveType()
            // connective type 2 is Wi-Fi
            if (setting.isWifiOnly && connectiveType != 2) {
                throwIfNotCancel(TransferError.WifiOnly)
            }
        }

        // 4. Get CloudAPI
        cloudApi = RemoteSessionManager.getCloudApi(task.serverId)

        // 5. Check upload file length is stable or not
        log("Check upload file length is stable or not")
        // Example: if 400 ms have passed since sampling, the loop sleeps 600 ms and compares
        // lengths; equal lengths mark the file stable. If the length grew, the new value becomes
        // the sample and each later round sleeps 1000 ms. The loop ends when a round finds no
        // change, when 180000 ms have passed, or when the coroutine is no longer active.
        var stable = false

        while (true) {
            val estimateWaitTime = System.currentTimeMillis() - startSampleTime
            if (estimateWaitTime <= LEAST_SIZE_CHECK_TIME) {
                delay(LEAST_SIZE_CHECK_TIME - estimateWaitTime)
            } else {
                if (estimateWaitTime >= MAX_SIZE_CHANGE_WAIT_TIME) break
                delay(SIZE_CHECK_PERIOD)
            }
            if (!isActive) break

            val length = source.length()
            if (sizeSample == length) {
                stable = true
                break
            }
            sizeSample = length
            log("file size is increasing :$sizeSample")
        }
        // Both branches store the current length, so an unstable file still proceeds with whatever
        // length it has at this moment.
        if (stable) {
            log("file size is stable, size :$sizeSample")
            task.size = source.length()
        } else {
            task.size = source.length()
        }
    }

    override suspend fun doJob(): Unit = withContext(Dispatchers.IO) {
        // cloudApi is set by prepare; without it doJob returns at once and uploads nothing.
        val api = cloudApi?.storage ?: return@withContext
        val source: QCL_File
        var destFolder = CloudObject()

        log("Start Upload, ensure destination exist!")
        // An empty destRootPath means the space root, built locally without a request. Otherwise
        // the folder is fetched: a 404 becomes DestinationDeleted, an invalid token becomes
        // AuthenticationFail, and any other error becomes Unknown.
        if (task.destRootPath.isEmpty()) {
            //server home
            destFolder = CloudObject(task.serverId, this@UploadCloudJob.taskInfo.spaceId)
        } else {
            //folder
            val checkResult = api.ensureValidToken { credential ->
                credential.getObject(task.destRootPath, taskInfo.spaceId)
            }
            log("Check upload target folder exist: $checkResult")
            when (checkResult) {
                is CloudResult.Success -> {
                    destFolder = checkResult.data
                }
                is CloudResult.InvalidToken -> {
                    throwIfNotCancel(TransferError.AuthenticationFail)
                    return@withContext
                }
                is CloudResult.Error -> {
                    if (checkResult.httpCode == 404){
                        throwIfNotCancel(TransferError.DestinationDeleted)
                    }else{
                        throwIfNotCancel(TransferError.Unknown)
                    }
                    return@withContext
                }
            }
        }

        // Guards against a destination without a space id before any create request is sent.
        if (destFolder.spaceId.isEmpty()) {
            throwIfNotCancel(TransferError.Unknown)
            return@withContext
        }

        // Folder tasks transfer no bytes themselves. They create a remote folder named after the
        // task under destFolder, and any create result other than Success is reported as
        // AuthenticationFail.
        if (task.isFolder) {
            val createRes = api.ensureValidToken { credential ->
                credential.createFolder(destFolder.spaceId, destFolder.id, task.name)
            }
            log("Create upload target folder: $createRes")
            val destSubFolder: CloudObject
            val destSubFolderId: String
            if (createRes is CloudResult.Success) {
                destSubFolder = createRes.data
                destSubFolderId = destSubFolder.id
            } else {
                throwIfNotCancel(TransferError.AuthenticationFail)
                return@withContext
            }

            try {
                // Create every children tasks
                source = QCL_File(ctx, task.source)
                // Each visible child becomes a Waiting task with uid 0, parentId set to this task,
                // a destination of the new subfolder's id, and a display path extended by this
                // folder's name. Child tasks keep the parent's conflict strategy. Hidden entries
                // are skipped, and a null listing adds nothing.
                val childrenTaskList = source.listFiles()
                        ?.filterNot { it.isHidden }
                        ?.map { childFile ->
                            val cloudTaskInfo = UploadInfo.Cloud(
                                    this@UploadCloudJob.taskInfo.qidDisplayName,
                                    this@UploadCloudJob.taskInfo.spaceId
                            )
                            UploadTask(
                                    0,
                                    task.serverId,
                                    childFile.absolutePath,
                                    if (childFile.isDirectory) "Folder" else "File",
                                    childFile.name,
                                    destSubFolderId,
                                    task.destRootDisplay + "/" + task.name,
                                    childFile.name,
                                    childFile.length(),
                                    cloudTaskInfo,
                                    null,
                                    TaskStatus.Waiting,
                                    task.conflictStrategy,
                                    false,
                                    parentId = task.uid
                            )
                        }
                childrenTaskList?.let { UploadTaskUtil.addTasks(uploadTable,it) }
            } catch (e1: SecurityException) {
                log("No read right for this folder, return directly to let task success")
                return@withContext
            } catch (e1: Exception) {
                //If something happen, let task failed
                throw jobError("Unknown", e1)
            }
        } else {
            val transcodeUploadType = task.transcodeUploadType
            val orgUploadFileName = task.name
            // Type 1 decodes the image into the cache folder under the task's name, waiting at
            // most 30 seconds. A timeout or an empty result fails the job with Unknown. The
            // decoded file is what gets uploaded, and its path is kept in transcodeFilePath so
            // that deleteTempArtifacts can remove it.
            source = if (transcodeUploadType == 1) {
                //[Hi-Efficiency Photo] Handle decode ourself
                val fileName = orgUploadFileName
                val newTempTarget = File(ctx.cacheDir, fileName)
                val newFilePath = withTimeoutOrNull(30.toDuration(DurationUnit.SECONDS)) {
                    HeifDecodeUtil.decodeImageToFileWithExif(ctx, task.source, newTempTarget)
                }
                if (newFilePath == null) {
                    log("HeifDecodeUtil.decodeImageToFileWithExif timeout (30 second)!")
                }
                if(newFilePath.isNullOrEmpty()) {
                    throw jobError("Unknown")
                }
                val newFile = QCL_File(ctx, newFilePath)
                transcodeFilePath = newFilePath
                // Rule 1: prefer the EXIF date taken, otherwise the original source's modified time
                uploadFileModifiedTime = if (task.remoteModifiedDateRule == 1) {
                    // The EXIF date is read from the decoded file, while the fallback time always
                    // comes from the original source.
                    ExifUtil.getDateTaken(newFile).takeIf { it > 0 } ?: QCL_File(ctx, task.source).lastModified()
                } else {
                    QCL_File(ctx, task.source).lastModified()
                }
                newFile
            } else {
                val sourceFile = QCL_File(ctx, task.source)
                uploadFileModifiedTime = if (task.remoteModifiedDateRule == 1) {
                    ExifUtil.getDateTaken(sourceFile).takeIf { it >= 0 } ?: sourceFile.lastModified()
                } else {
                    sourceFile.lastModified()
                }
                sourceFile
            }

            DebugLog.logTimeStart("Upload %s".format(orgUploadFileName), "[TASK] ")
            // This start time feeds logUploadSpeed, which runs in the finally block of both upload
            // methods.
            uploadLogStartTime = SystemClock.uptimeMillis()
            task.size = source.length()
            // Example: a 5000000-byte file goes through uploadFile, while a file of exactly
            // 10485760 bytes goes multipart.
            if (source.length() < MULTI_PART_ENABLE_CONDITION) {
                uploadFile(source, destFolder, orgUploadFileName)
            } else {
                uploadMultiPartFile(source, destFolder, orgUploadFileName)
            }

            if (transcodeUploadType == 1) {
                task.name = orgUploadFileName
            }
        }
    }
    private var uploadLogStartTime = 0L
    /**
     * Average speed is the current source length divided by the seconds since uploadLogStartTime.
     * For example, 20000000 bytes over 8.0 s logs 2500000 bytes per second, formatted by
     * QCL_FileSizeConvert. The elapsed time and the outcome text close the timing log started in
     * doJob.
     */
    private fun logUploadSpeed(sourceFile: QCL_File, s: String) {
        val passTimeSec = (SystemClock.uptimeMillis() - uploadLogStartTime) / 1000F
        DebugLog.logTimeInfo(
            "Upload SPEED %s/s".format(
                QCL_FileSizeConvert.convertToStringRepresentation(
                    null,
                    (sourceFile.length() / passTimeSec).toLong()
                )
            ), "[TASK] "
        )
        val fileName = sourceFile.name + ", Time pass " + passTimeSec + " second"
        DebugLog.logTimeEnd("Upload %s".format(fileName) + " - $s", "[TASK] ")
    }

    /**
     * Single-request upload in three steps. First it creates the file object with the full length,
     * then sends the whole stream to the URL with the method and headers the server returned, and
     * finally marks the object complete. Failures go through throwIfNotCancel, and the finally
     * block logs the speed with "Upload Failed" unless completion succeeded.
     */
    suspend fun uploadFile(file: QCL_File, destFolder: CloudObject, uploadFileName : String): Unit = withContext(Dispatchers.IO){
        log("Start upload file")
        log("Destination folderName: ${destFolder.name}")
        val api = cloudApi?.storage ?: return@withContext
        var jobResultMsg = "Upload Failed"
        // Step 1 create a File entry on QNAP Cloud and get
        val createRes = api.ensureValidToken { credential ->
            credential.createFile(destFolder.spaceId, destFolder.id, uploadFileName, file.length())
        }
        val obj : CloudObject = when (createRes) {
            is CloudResult.Success -> {
                createRes.data
            }
            is CloudResult.Error -> {
                val errorMsg = createRes.errorMsg ?: ""
                // A quota shortage, detected in the error code, gets its own error so it can be
                // told apart from generic failures.
                if (createRes.code.contains("space_quota_not_enough")) {
                    throwIfNotCancel(TransferError.RemoteFolderQuotaOrPermissionError)
                } else {
                    DebugLog.log("Upload - Create error ${createRes.code}: $errorMsg")
                    throwIfNotCancel(TransferError.Unknown)
                }
                CloudObject()
            }
            else -> {
                DebugLog.log("Upload - Create unexpected error: $createRes")
                throwIfNotCancel(TransferError.Unknown)
                CloudObject()
            }
        }
        if (obj.contentInfo == null) {
            DebugLog.log("Upload - contentInfo missing!!")
            throwIfNotCancel(TransferError.Unknown)
        }
        // No need to call the finish during the upload, but we need to store these for possibility the task
        // will be cancelled so we might need to call abort.
        taskInfo.createdObjId = obj.id
        taskInfo.objContent = obj.contentInfo
        uploadTable.update(task)
        // The created object's id and content info are saved before any byte is sent, so
        // onTaskRemoved can abort the object if the task is removed mid-transfer.
        val contentInfo = obj.contentInfo!!
        try {
            // Step 2 upload the file
            val totalSize = file.length()
            // QNAP Cloud doUpload needs Map<String, String>
            val header = HashMap<String, String>().apply {
                // The server gives each header a list of values. Example: a header with values a
                // and b is sent as "a,b".
                contentInfo.header.entries.forEach {
                    put(it.key, it.value.joinToString(","))
                }
            }
            val requestBody = file.getInputStream(0)
            // Progress counts from zero for the whole file; the callback adds each reported count
            // of sent bytes.
            beginToCountSize(0, totalSize)
            when (val rc = Connections.doUploadSuspend(
                contentInfo.method, contentInfo.url, requestBody, totalSize, header
            ) { sendByteNum ->
                increaseTransferredSize(sendByteNum)
            }) {
                is ConnectResult.Success -> {
                    log("doUploadSuspend success")
                }
                is ConnectResult.Error -> {
                    rc.exception.printStackTrace()
                    DebugLog.log(rc.exception)
                    // Reading past the file end, or a missing file while sending, is reported as
                    // SourceDeleted. Any other exception is reported as Unknown.
                    when (rc.exception) {
                        is IndexOutOfBoundsException,
                        is FileNotFoundException -> {
                            throwIfNotCancel(TransferError.SourceDeleted)
                        }
                        else -> {
                            throwIfNotCancel(TransferError.Unknown)
                        }
                    }
                }
                is ConnectResult.Fail -> {
                    DebugLog.log("Upload - failed:$rc")
                    throwIfNotCancel(TransferError.Unknown)
                }
            }
            // Step 3 call complete
            val completeRes = api.ensureValidToken { credential ->
                credential.completeUpload(obj.id)
            }
            // On completion the ETag list and content info are cleared and saved, so the row no
            // longer carries resumable upload state.
            if (completeRes is CloudResult.Success) {
                DebugLog.log("Upload - completeUpload success with objectId:${obj.id}")
                jobResultMsg = "Upload Completed"
                taskInfo.multiPartEtagList.clear()
                taskInfo.objContent = null
                uploadTable.update(task)
            } else if (completeRes is CloudResult.Error) {
                DebugLog.log("Upload - completeUpload error:(${completeRes.httpCode},${completeRes.errorMsg})")
                throwIfNotCancel(TransferError.Unknown)
            } else {
                DebugLog.log("Upload - completeUpload failed: $completeRes")
                throwIfNotCancel(TransferError.Unknown)
            }

        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch so that it is not turned into an
            // Unknown error.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throwIfNotCancel(TransferError.Unknown)
        } finally {
            logUploadSpeed(file, jobResultMsg)
        }
    }

    /**
     * Uploads the file in parts and resumes when taskInfo already holds content info from an
     * earlier run. In that case the stored content info is reused, and the number of saved ETags
     * is the index of the next part. After each part succeeds, its ETag is added and the task
     * saved, so a later run skips it. Completion sends the created object id, the server's
     * uploadId and the ETags in part order.
     */
    private suspend fun uploadMultiPartFile(file: QCL_File, destFolder: CloudObject, uploadFileName : String): Unit = withContext(Dispatchers.IO){
        log("Upload - Start upload file")
        log("Upload - Destination folderName: ${destFolder.name}")
        val api = cloudApi?.storage ?: return@withContext
        var jobResultMsg = "Upload Failed"
        val contentInfo : CloudObject.ContentInfo // Hold file upload info
        // A new object is created only when no content info is stored.
        if (taskInfo.objContent == null) {
            // Step 1 create a File entry on QNAP Cloud and get
            val createRes = api.ensureValidToken { credential ->
                credential.createMultipartFile(destFolder.spaceId, destFolder.id, uploadFileName, file.length(), MULTI_PART_SIZE)
            }
            val obj : CloudObject = when (createRes) {
                is CloudResult.Success -> {
                    createRes.data
                }
                is CloudResult.Error -> {
                    val errorMsg = createRes.errorMsg ?: ""
                    // Unlike uploadFile, the quota shortage is detected in the error message here.
                    if (errorMsg.contains("space_quota_not_enough")) {
                        throwIfNotCancel(TransferError.RemoteFolderQuotaOrPermissionError)
                    } else {
                        DebugLog.log("Upload - Create error ${createRes.httpCode}: $errorMsg")
                        throwIfNotCancel(TransferError.Unknown)
                    }
                    CloudObject()
                }
                else -> {
                    DebugLog.log("Upload - Create unexpected error: $createRes")
                    throwIfNotCancel(TransferError.Unknown)
                    CloudObject()
                }
            }
            if(obj.contentInfo == null){
                DebugLog.log("Upload - contentInfo missing!!")
                throwIfNotCancel(TransferError.Unknown)
            }
            // No need to call the finish during the upload, but we need to store these for possibility the task
            // will be cancelled so we might need to call abort.
            taskInfo.createdObjId = obj.id
            taskInfo.objContent = obj.contentInfo
            uploadTable.update(task)
            contentInfo = obj.contentInfo!!
        }else{
            DebugLog.log("Upload - Use contentInfo from DB")
            contentInfo = taskInfo.objContent!!
        }

        // Without multipart info there are no part URLs or upload id, so the job errors before
        // sending anything.
        val multiPartInfo: CloudObject.MultipartInfo? = contentInfo.multipartInfo
        if (multiPartInfo == null) {
            DebugLog.log("Upload - multiPartInfo missing!!")
            throwIfNotCancel(TransferError.Unknown)
            return@withContext
        }

        try{
            // Step 2 upload the file via multi-part upload
            val partSize = multiPartInfo.partSize

            // QNAP Cloud doUpload needs Map<String, String>
            val header = HashMap<String, String>().apply {
                contentInfo.header.entries.forEach {
                    put(it.key, it.value.joinToString())
                }
            }
            // Example: with two saved ETags and a partSize of 10485760, the loop starts at index 2
            // and progress begins at 20971520 bytes.
            var currentIndex = taskInfo.multiPartEtagList.size
            val uploadList = multiPartInfo.urls ?: return@withContext
            val totalSize = file.length()

            // Parts already uploaded are counted as transferred when resuming
            val haveUploadedSize = currentIndex * partSize
            beginToCountSize(haveUploadedSize, totalSize)
            DebugLog.log("Upload - Start index $currentIndex, total multipart size ${uploadList.size}")
            val totalPartNum = uploadList.size
            // Example: take a 25000000-byte file with a partSize of 10485760 and three URLs. Part
            // 2 starts at 20971520, and 4028480 bytes remain, which is not more than partSize, so
            // only those bytes are sent.
            while (currentIndex < totalPartNum) {
                var uploadSize = partSize
                val start = currentIndex * partSize
                if (totalSize - start <= partSize) {
                    // Last multi-part size might smaller than every part's size
                    uploadSize = totalSize - (currentIndex * partSize)
                }
                // Each part opens a new stream at its start offset and goes to the URL at its own
                // index in the server's list.
                val requestBody = file.getInputStream(start)
                val uploadUrl = uploadList[currentIndex]
                when (val rc = Connections.doUploadSuspend(
                    contentInfo.method, uploadUrl, requestBody, uploadSize, header
                ) { sendByteNum ->
                    increaseTransferredSize(sendByteNum)
                }) {
                    is ConnectResult.Success -> {
                        // The ETag is stored with its double quotes removed, and the task is saved
                        // after each part. A missing ETag is reported as TransferredSizeIncorrect.
                        val etag = rc.data.headerField["ETag"]?.firstOrNull()
                        if(etag.isNullOrEmpty()){
                            DebugLog.log("Upload - etag missing!! index $currentIndex")
                            throwIfNotCancel(TransferError.TransferredSizeIncorrect)
                        }else {
                            DebugLog.log("Upload - Uploaded multi-part index $currentIndex, etag:$etag")
                            taskInfo.multiPartEtagList.add(etag.replace("\"",""))
                            uploadTable.update(task)
                        }
                    }
                    is ConnectResult.Error -> {
                        rc.exception.printStackTrace()
                        DebugLog.log(rc.exception)
                        // file might be moved or removed during the upload
                        when (rc.exception) {
                            is IndexOutOfBoundsException,
                            is FileNotFoundException -> {
                                throwIfNotCancel(TransferError.SourceDeleted)
                            }
                            else -> {
                                throwIfNotCancel(TransferError.Unknown)
                            }
                        }
                    }
                    is ConnectResult.Fail -> {
                        DebugLog.log("Upload - failed:$rc")
                        throwIfNotCancel(TransferError.Unknown)
                    }
                }
                currentIndex += 1
            }
            // Completion needs one ETag per URL; a different count is reported as
            // TransferredSizeIncorrect.
            if (taskInfo.multiPartEtagList.size != uploadList.size) {
                DebugLog.log("Upload - incorrect size. etag count:${taskInfo.multiPartEtagList.size}, multiPart size:${uploadList.size}")
                throwIfNotCancel(TransferError.TransferredSizeIncorrect)
            }

            // Step 3 call complete
            val completeRes = api.ensureValidToken { credential ->
                credential.completeMultipartUpload(taskInfo.createdObjId, multiPartInfo.uploadId, taskInfo.multiPartEtagList)
            }
            if (completeRes is CloudResult.Success) {
                DebugLog.log("Upload - completeUpload success with uploadId:${multiPartInfo.uploadId}")
                jobResultMsg = "Upload Completed"
                taskInfo.multiPartEtagList.clear()
                taskInfo.objContent = null
                uploadTable.update(task)
            } else if (completeRes is CloudResult.Error) {
                DebugLog.log("Upload - completeUpload error:(${completeRes.httpCode},${completeRes.errorMsg})")
                throwIfNotCancel(TransferError.Unknown)
            } else {
                DebugLog.log("Upload - completeUpload failed: $completeRes")
                throwIfNotCancel(TransferError.Unknown)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.log("Upload - Exception: $e")
            throwIfNotCancel(TransferError.Unknown)
        } finally {
            logUploadSpeed(file, jobResultMsg)
        }
    }

    /**
     * Marks the task Success with a finish time and adds an Uploaded recent-file record for file
     * tasks only. Temp files are deleted only here, because cleanupTempFile requires Success
     * status.
     */
    override suspend fun onSuccess(): BaseUploadJob.JobResult {
        delay(33)
        task.status = TaskStatus.Success
        task.finishTime = System.currentTimeMillis()
        uploadTable.update(task)
        if (task.isFile) {
            CloudRecentFileRecord(
                    0, task.serverId, RecentType.Uploaded, task.name, taskInfo.spaceId,
                    task.destRootPath, taskInfo.createdObjId, false, task.fullDestDisplayPath(), "", 0,
                    uploadFileModifiedTime, task.size, RecentFileRecord.Action.Uploaded).also {
                recentFileTable.insertWithRecordTimeCheck(it.toRecentFileRecord())
            }
        }
        // The batch is the set of tasks with the same server, destination and queue time. Once
        // none of them is Waiting or Running, a path event is emitted so listeners of that
        // destination can refresh.
        var uploadingTaskCount = uploadTable.getTaskCount(task.serverId, task.destRootPath, task.queueTime,
                arrayOf(TaskStatus.Waiting,TaskStatus.Running))
        if (uploadingTaskCount == 0) {
            PathEventSender.tryEmit(PathEventSender.PathEvent(destPath = task.destRootPath))
        }
        cleanupTempFile()
        return BaseUploadJob.JobResult(task.uid)
    }

    /**
     * The path event is emitted only when the batch has no Waiting or Running task and at least
     * one Success.
     */
    override suspend fun onError(error: TransferError?, e: Throwable?): BaseUploadJob.JobResult {
        var uploadingTaskCount = uploadTable.getTaskCount(task.serverId, task.destRootPath, task.queueTime,
            arrayOf(TaskStatus.Waiting,TaskStatus.Running))
        if (uploadingTaskCount == 0) {
            var successUploadTaskCount = uploadTable.getTaskCount(task.serverId, task.destRootPath, task.queueTime,
                arrayOf(TaskStatus.Success))
            if (successUploadTaskCount > 0) {
                PathEventSender.tryEmit(PathEventSender.PathEvent(destPath = task.destRootPath))
            }
        }
        when (error) {
            TransferError.RemoteFolderNoPermission,
            TransferError.NoSafPermission,
            TransferError.NoManageAllFilePermission,
            TransferError.StoragePermissionDenied -> {
                // Permission errors put the error on every Running and Waiting row and mark this
                // task Failed in memory and in the callback. Like the Wi-Fi-only and logout
                // branches, this one returns without the final save and temp cleanup below.
                uploadTable.updateErrorByStatusGroup(error,
                        *arrayOf(TaskStatus.Running, TaskStatus.Waiting))
                task.status = TaskStatus.Failed
                task.error = error
                cb.onTaskStatusChange(taskId, TaskStatus.Failed)
                return BaseUploadJob.JobResult(task.uid)
            }
            TransferError.WifiOnly -> {
                uploadTable.updateStatusByStatusGroup(
                        *arrayOf(TaskStatus.Running, TaskStatus.Waiting),
                        status = TaskStatus.Paused,
                        error = error,
                        finishTime = System.currentTimeMillis())
                return BaseUploadJob.JobResult(task.uid)
            }
            TransferError.ServerLoggedOut -> {
                // A server logout pauses only the rows of this server, while WifiOnly pauses
                // Running and Waiting rows through the status-group update.
                uploadTable.updateStatusByServerIdAndStatusGroup(
                        task.serverId, *arrayOf(TaskStatus.Running, TaskStatus.Waiting), status = TaskStatus.Paused, error = error)
                return BaseUploadJob.JobResult(task.uid)
            }
            // An existing destination counts as Skipped rather than Failed. In the else branch, a
            // null error becomes Unknown.
            TransferError.DestinationAlreadyExist -> {
                task.status = TaskStatus.Skipped
            }
            else -> {
                task.status = TaskStatus.Failed
                task.error = error ?: TransferError.Unknown
            }
        }
        task.finishTime = System.currentTimeMillis()
        uploadTable.update(task)
        // The status is not Success here, so cleanupTempFile keeps the temp files for a retry.
        cleanupTempFile()
        delay(33)
        return BaseUploadJob.JobResult(task.uid)
    }

    override suspend fun onUnexpectedErrorOccur(e: Throwable?): BaseUploadJob.JobResult {
        // Goes through updateStatus, so the failure is both stored and sent through the callback.
        updateStatus(TaskStatus.Failed, TransferError.Unknown)
        return BaseUploadJob.JobResult(task.uid)
    }

    override suspend fun onCancel(reason: String?): BaseUploadJob.JobResult {
        log("onCancel:  $reason")
        // Reasons are matched as exact strings. A lost network fails, and a Wi-Fi-only change
        // pauses, every Running and Waiting row; removal aborts the cloud upload. Any other
        // reason, including null, changes nothing before the temp cleanup.
        when (reason) {
            "Cancel By login State Change" -> {
                // Change status from running to waiting.
                task.status = TaskStatus.Waiting
                // A fresh queueTime moves the requeued task into a new batch for the batch counts
                // in onSuccess and onError.
                task.queueTime = System.currentTimeMillis()
                uploadTable.update(task)
            }
            "Cancel Task By User" -> {
                task.status = TaskStatus.Stopped
                task.error = TransferError.General
                uploadTable.update(task)
            }
            "Cancel By No network" -> {
                uploadTable.updateStatusByStatusGroup(
                        *arrayOf(TaskStatus.Running, TaskStatus.Waiting),
                        status = TaskStatus.Failed,
                        error = TransferError.NoNetwork,
                        finishTime = System.currentTimeMillis())
            }
            "Task Removed" -> {
                onTaskRemoved()
            }
            "Cancel By Wifi Only" -> {
                uploadTable.updateStatusByStatusGroup(
                        *arrayOf(TaskStatus.Running, TaskStatus.Waiting),
                        status = TaskStatus.Paused,
                        error = TransferError.WifiOnly,
                        finishTime = System.currentTimeMillis())
            }
        }
        cleanupTempFile()
        return BaseUploadJob.JobResult(task.uid)
    }

    /**
     * Deletes the local temp files and, for an unfinished upload, asks the cloud to abort it.
     * An abort failure is only logged.
     */
    override suspend fun onTaskRemoved() {
        // Temp artifacts are deleted whatever the status. The abort is skipped when no object was
        // created or when the upload already succeeded.
        deleteTempArtifacts()
        if (taskInfo.createdObjId.isEmpty() || task.status == TaskStatus.Success) {
            return
        }
        // The API is fetched by server id because the cloudApi field stays null when prepare never
        // ran.
        val rslt = RemoteSessionManager.getCloudApi(task.serverId).ensureValidToken { credential ->
            credential.abortUpload(taskInfo.createdObjId)
        }
        if (rslt is CloudResult.Error) {
            DebugLog.log("abortUpload failed. Error ${rslt.httpCode}: ${rslt.errorMsg}")
        }
    }

    /**
     * Deletes the temp artifacts only when the task succeeded; otherwise the source is kept
     * so the task can be retried.
     */
    private fun cleanupTempFile() {
        // Example: after a Failed upload of a file in the app temp folder, the file stays in place
        // and only a log line records it.
        if (task.status != TaskStatus.Success) {
            log("cleanupTempFile: skip, task status=${task.status} (may retry)")
            // Log a temp source that is kept for a retry
            val tmpRoot = LocalStorageHelper.getAppTempFolder()?.absolutePath.orEmpty()
            if (tmpRoot.isNotEmpty() && task.source.startsWith(tmpRoot) && File(task.source).exists()) {
                DebugLog.log("[UploadCloudJob] uid=${task.uid} tmp source retained for retry, status=${task.status}")
            }
            return
        }
        deleteTempArtifacts()
    }

    /**
     * Deletes the transcoded cache file and a source copied into the app temp folder,
     * then removes the share copy folder if it is empty.
     */
    private fun deleteTempArtifacts() {
        try {
            // The cacheDir prefix check limits deletion to transcoded copies; an empty path means
            // no transcode took place.
            if (transcodeFilePath.isNotEmpty() && transcodeFilePath.startsWith(ctx.cacheDir.absolutePath)) {
                val f = File(transcodeFilePath)
                if (f.exists()) {
                    val ok = f.delete()
                    log("cleanupTempFile(transcode): $transcodeFilePath, deleted=$ok")
                }
            }
            // A source under the app temp folder is removed, and then its share copy folder is
            // removed if it is now empty. Any exception is logged and not rethrown, so cleanup
            // does not fail the calling callback.
            LocalStorageHelper.getAppTempFolder()?.absolutePath.orEmpty().let { tmpRoot ->
                if (tmpRoot.isNotEmpty() && task.source.startsWith(tmpRoot)) {
                    val f = File(task.source)
                    if (f.exists()) {
                        val ok = f.delete()
                        LocalStorageHelper.deleteShareCopyFolderIfEmpty(f)
                        log("cleanupTempFile(tmp): ${task.source}, deleted=$ok")
                        DebugLog.log("[UploadCloudJob] uid=${task.uid} tmp source deleted=$ok, status=${task.status}, source=${task.source}")
                    }
                }
            }
        } catch (e: Exception) {
            log("cleanupTempFile error: ${e.message}")
        }
    }

}
