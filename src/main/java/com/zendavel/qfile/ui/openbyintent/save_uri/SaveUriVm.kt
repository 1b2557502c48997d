/*
 * Copies a list of content URIs into a local folder on a background coroutine and reports progress
 * and outcome through LiveData and one-shot events. saveUriToFolder picks the destination (the
 * configured download folder or the app temp folder), resolves name clashes, streams each URI into
 * a QCL_File in 8 KB chunks and collects results in the shared savedFiles and failedFiles lists. A
 * delayed child coroutine turns on detailed progress only when saving runs longer than four
 * seconds. uris must be set before saveUriToFolder runs, and cancel stops that job and marks the
 * files saved so far for deletion.
 */
package com.zendavel.qfile.ui.openbyintent.save_uri

import android.content.Context
import android.net.Uri
import android.system.ErrnoException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.createNewFileIfNecessary
import com.zendavel.qfile.common.ext.getCopyName
import com.zendavel.qfile.common.ext.urlDecode
import com.zendavel.qfile.model.filetransfer.autoupload.MediaStoreUtil
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.viewmodels.StoragePermission
import com.zendavel.qfile.ui.viewmodels.StoragePermissionChecker
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo
import com.lanmetro.common.library.sdcard.QCL_File
import com.lanmetro.common.library.sdcard.QCL_SAFFunc
import com.lanmetro.common.library.sdcard.QCL_StorageHelper
import com.lanmetro.debugtools.DebugLog
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class SaveUriVm : ViewModel(),
    StoragePermission by StoragePermissionChecker()
{
    val ctx: Context = QfileApplication.applicationContext
    val settings = Settings()

    val isLoading = MutableLiveData<Boolean>()
    /**
     * Carries the saved files, the failed files and a string resource id for the error, or 0 when
     * no out-of-space error was seen.
     */
    val saveFinishEvent = LiveEvent<Triple<List<File>, List<File>, Int>>()
    val progress = MutableLiveData(0)
    val max = MutableLiveData(100)
    /**
     * The progress text has the form "(2/5)", meaning the second of five URIs.
     */
    val saveInfo = MutableLiveData<Pair<String, String>>() //title, progress
    val cancelEventClickHandler = EventClickHandler()
    val showDetailProgress = MutableLiveData(false)
    val showProgressEvent = LiveEvent<Boolean>()

    /**
     * A null list is treated as zero URIs, so a run does no copying and still posts the finish
     * event.
     */
    var uris: List<Uri>? = null

    /**
     * Both lists are cleared at the start of each run and posted by reference in saveFinishEvent,
     * so a later run changes the lists an earlier event delivered.
     */
    val savedFiles: MutableList<File> = mutableListOf()
    val failedFiles: MutableList<File> = mutableListOf()
    var countdownJob: Job? = null
    private var saveUriJob: Job? = null

    /**
     * Any type other than TYPE_DOWNLOAD_FOLDER saves into the app temp folder.
     */
    fun saveUriToFolder(type: Int) {
        saveUriJob = viewModelScope.launch(Dispatchers.IO) {
            val folder = when (type) {
                // If no download folder is configured, the job ends without posting any loading
                // state or finish event.
                TYPE_DOWNLOAD_FOLDER -> settings.downloadFolderPath ?: return@launch
                else -> LocalStorageHelper.getAppTempFolderPath()
            }
            // A missing permission also ends the job silently, with no finish event.
            if(!hasStoragePermission(folder)) return@launch
            val externalStoragePermissionInfo: List<QCL_ExternalStoragePermissionInfo>? =
                QCL_SAFFunc.getExternalStoragePermissionInfo(ctx)
            val bNoPermission: Boolean
            if (externalStoragePermissionInfo != null && externalStoragePermissionInfo.size > 0) {
                bNoPermission = run {
                    for (info in externalStoragePermissionInfo) {
                        if (QCL_StorageHelper.isHasSubPath(
                                folder,
                                info.mAbsolutePath
                            )
                        ) {
                            return@run false
                        }
                    }
                    return@run true
                } == true
            }
            isLoading.postValue(true)
            delay(100)

            // This child coroutine is cancelled once all URIs are done, so a save finishing within
            // four seconds never shows detailed progress.
            countdownJob = launch { // Launch a separate coroutine for countdown
                delay(4000)
                showDetailProgress.postValue(true)
            }

            // Traverse file information
            val totalCount = uris?.size ?: 0
            DebugLog.log("$totalCount URIs waiting for process")
            var successCount = 0
            var outOfSpace = false

            savedFiles.clear()
            failedFiles.clear()

            // After cancellation, the isActive check makes each remaining URI return immediately.
            uris?.forEachIndexed{ index, value ->
                if (!isActive) return@forEachIndexed
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                var savingFile: QCL_File? = null
                try {
                    // An invalid name makes baseFileName throw before savingFile is set, so the
                    // URI is logged but lands in neither result list.
                    val filename = baseFileName(MediaStoreUtil.getFileName(ctx, value).urlDecode())
                    val fileSize = MediaStoreUtil.getFileSize(ctx, value)
                    // A URI whose stream cannot be opened is skipped without being counted as
                    // saved or failed.
                    inputStream = ctx.contentResolver.openInputStream(value) ?: return@forEachIndexed

                    var unknownSize = false
                    var passBytes : Long = 0
                    // A reported size of 0 is treated as unknown, and percentage updates are
                    // skipped for that file.
                    if(fileSize == 0L){
                        unknownSize = true
                    }
                    saveInfo.postValue(Pair(filename, "(${index + 1}/$totalCount)"))
                    savingFile = QCL_File(ctx, folder, filename)
                    if (savingFile.exists()) {
                        // Clashes in the download folder are resolved by asking getCopyName for
                        // version 1, 2, 3 and so on until a name is free.
                        if (type == TYPE_DOWNLOAD_FOLDER) {
                            var versionNum = 1
                            do {
                                if (!isActive) {
                                    // This return leaves the whole coroutine, so no finish event
                                    // is posted.
                                    return@launch
                                }
                                val anotherFileName = savingFile!!.getName().getCopyName(versionNum++)
                                if (!File(folder, anotherFileName).exists()) {
                                    savingFile = QCL_File(ctx, folder, anotherFileName)
                                    savingFile.createNewFileIfNecessary()
                                    break
                                }
                            } while (true)
                        }
                        else { //TYPE_TEMP
                            // In the temp folder the original name is kept by placing the copy in
                            // a new subfolder made unique with System.nanoTime.
                            val subFolderName = "share_" + System.nanoTime()
                            val subFolder = File(folder, subFolderName)
                            subFolder.mkdirs()
                            savingFile = QCL_File(ctx, subFolder.absolutePath, filename)
                            DebugLog.log("Same name already in tmp, saving the new copy to ${subFolder.name}")
                        }
                    }

                    outputStream = savingFile!!.getOutputStream(false)
                    progress.postValue(0)
                    val buf = ByteArray(8192)
                    var len: Int
                    var percentage = -1
                    do {
                        len = inputStream.read(buf)
                        if (len > 0) {
                            outputStream.write(buf, 0, len)
                        }
                        if (len > 0) passBytes += len
                        if(!unknownSize){
                            // For example, 4096 bytes of an 8192-byte file give 50. A value is
                            // posted only when the whole-number percentage changes.
                            val thisProgress = (100 * passBytes / fileSize).toInt()
                            if (percentage != thisProgress) {
                                progress.postValue(thisProgress)
                                percentage = thisProgress
                            }
                        }
                        // yield throws CancellationException when the job is cancelled, and the
                        // catch below then deletes the partial file and records it as failed.
                        yield()
                    } while (len != -1)

                    delay(33)
                    savedFiles.add(savingFile!!)
                    successCount++

                } catch (e: Exception) {
                    DebugLog.log(e)
                    // Any failure caused by ErrnoException is reported as no space left on the
                    // device.
                    if (e.cause is ErrnoException) {
                        outOfSpace = true
                    }
                    try {
                        savingFile?.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only files that got as far as a QCL_File object are recorded as failed.
                    savingFile?.let { failedFiles.add(it) }
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }
            }
            if (countdownJob?.isActive == true) {
                countdownJob?.cancel()
            }
            val errorResId = if (outOfSpace) {
                R.string.no_space_left_on_device
            } else {
                0
            }

            DebugLog.log("Process $totalCount URIs and ${savedFiles.size} URIs has been successfully saved to temp folder.")
            isLoading.postValue(false)
            delay(100)
            // The short delay after clearing isLoading comes before the finish event is delivered.
            saveFinishEvent.postValue(Triple(savedFiles, failedFiles, errorResId))
        }
    }

    /**
     * The handler is registered before cancelling so it runs once the job has fully stopped. If
     * the job has already finished, it runs at once. deleteOnExit only marks the saved files for
     * removal when the JVM exits.
     */
    fun cancel() {
        saveUriJob?.invokeOnCompletion {
            try{
                for(file in savedFiles){
                    file.deleteOnExit()
                }
            }catch (e : Throwable){
                e.printStackTrace()
            }
        }
        saveUriJob?.cancel()
    }

    /**
     * Keeps only the part after the last slash, so "a/b/c.txt" becomes "c.txt", while "dir/"
     * leaves an empty name and is rejected.
     */
    private fun baseFileName(name: String): String {
        val base = name.substringAfterLast('/')
        if (base.isEmpty() || base == "." || base == "..") {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        return base
    }

    companion object {
        const val TYPE_TEMP = 0
        const val TYPE_DOWNLOAD_FOLDER = 1
    }
}
