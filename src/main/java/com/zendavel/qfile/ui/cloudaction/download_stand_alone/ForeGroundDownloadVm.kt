/*
 * Downloads a list of cloud objects into a cloud_tmp folder under the app temp folder, on the IO
 * dispatcher, and posts the status text, the percent progress and the finished local paths. If
 * enabled, it first stores each non-folder object as an opened recent record. For each object it
 * fetches fresh metadata, reuses an earlier temp file when the size and modified time still match,
 * and otherwise streams the content in 8 KB chunks. Cancellation is checked between objects and
 * between chunks, and the finish event is posted only if the job is still active.
 */
package com.zendavel.qfile.ui.cloudaction.download_stand_alone

import androidx.lifecycle.viewModelScope
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.ext.createNewFileIfNecessary
import com.zendavel.qfile.common.ext.ensurePathFolderExist
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.cloud.recent.CloudRecentFileRecord
import com.zendavel.qfile.repository.cloud.util.TransferCloudUtil
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.repository.recent.RecentFileRecordDAO
import com.zendavel.qfile.ui.action.download_stand_alone.BaseForeGroundDownloadVm
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.sdcard.QCL_File
import com.lanmetro.debugtools.DebugLog
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * When doSameFileSizeCheck is false, any existing temp file is deleted and downloaded again, even
 * if it matches.
 */
class ForeGroundDownloadVm(
    val objList: List<CloudObject>,
    val addAccessRecord : Boolean = true,
    val doSameFileSizeCheck : Boolean = true
) : BaseForeGroundDownloadVm() {

    val accessDb: RecentFileRecordDAO = QfileApplication.roomDb.recentFileRecord()

    override fun startDownload() {
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            // Without permission the job ends silently, so no finish event is posted.
            val hasPermission = hasStoragePermission(LocalStorageHelper.getAppTempFolderPath())
            if(!hasPermission){
                return@launch
            }
            val success = arrayListOf<String>()
            // An empty list ends the job with no event. The API session is taken from the first
            // object's qid and is used for every object.
            val targetCloudObj = objList.firstOrNull() ?: return@launch
            val cloudApi = RemoteSessionManager.getCloudApi(targetCloudObj.qid)
            if(addAccessRecord) {
                // Folders are skipped, so two files and one folder give two records.
                val accessRecordList = objList.filter { !it.isFolder }.map { obj ->
                    CloudRecentFileRecord(
                        0L,
                        obj.qid,
                        RecentType.Opened,
                        obj.name, obj.spaceId, obj.parentId, obj.id, obj.isFolder, "", "", 0L, obj.modifiedTime?.time ?: -1L, obj.size, RecentFileRecord.Action.Opened, 0
                    )
                }.map { it.toRecentFileRecord() }
                accessDb.insertWithRecordTimeCheck(accessRecordList)
            }
            for((index, cloudObj) in objList.withIndex()){
                if(!this@launch.isActive){
                    break
                }
                downloadInfo.postValue("${cloudObj.name} (${index + 1} / ${objList.size})")
                val tmpFolderPath = "${LocalStorageHelper.getAppTempFolder()?.absolutePath}${File.separator}cloud_tmp"
                // The id prefix keeps same-named files apart: id "a1" and name "x.txt" give
                // "a1_x.txt".
                val tmpFilePath = "${tmpFolderPath}${File.separator}${cloudObj.id + '_' + cloudObj.name}"
                // Skips a name that would leave the temp folder after path resolution, for example
                // one containing "../".
                if(!isInsideFolder(File(tmpFolderPath), File(tmpFilePath))){
                    DebugLog.log("invalid file name, skip this one!")
                    continue
                }
                val tmpFile = QCL_File(QfileApplication.applicationContext, tmpFilePath)
                // fetch the latest object info, fall back to the given one if that fails
                val cloudStorage = cloudApi as QnapCloudApi.Storage
                val obj = cloudStorage.getObject(cloudObj.id, cloudObj.spaceId)
                var targetObj = cloudObj
                // If the fetch fails, the passed-in object's size and time are used instead.
                if(obj is CloudResult.Success){
                    targetObj = obj.data
                }
                val fileSize = targetObj.size
                // A missing modified time becomes 0, and the reuse check below compares against
                // that value.
                val modifyTimeInMillis = targetObj.modifiedTime?.time ?: 0L
                if(tmpFile.exists()){    // reuse the file left by an earlier download if it still matches
                    if(doSameFileSizeCheck && tmpFile.length() == fileSize && tmpFile.lastModified() == modifyTimeInMillis){
                        DebugLog.log("has been downloaded ! skip this one!")
                        success.add(tmpFilePath)
                        continue
                    }
                    tmpFile.delete()
                }
                tmpFile.ensurePathFolderExist()
                tmpFile.createNewFileIfNecessary()
                // These early returns end the whole job: later objects are not downloaded and no
                // finish event is posted.
                val contentInfo = targetObj.contentInfo ?: return@launch
                val handler = TransferCloudUtil.createDownloadHandler(
                    contentInfo,
                    0,
                    targetObj.size
                ) ?: return@launch
                val outputStream = tmpFile.getOutputStream(false)
                var inputStream: InputStream? = null
                try{
                    inputStream = handler.inputStream ?: return@launch
                    var offset = 0L
                    val byteArray = ByteArray(8192)
                    var len = 0
                    // The loop ends when the job is cancelled or when read returns 0 or -1.
                    while (this@launch.isActive) {
                        len = inputStream.read(byteArray)
                        if(len <= 0){
                            break
                        }
                        outputStream.write(byteArray, 0, len)
                        offset += len
                        // Example: 4096 of 16384 bytes posts 25.
                        progress.postValue((offset.toFloat() / fileSize * 100).toInt() )
                    }
                    progress.postValue(100)
                    // If the job was cancelled mid-stream, delay throws CancellationException,
                    // which the catch logs, so the partial file is not added to success.
                    delay(100)
                    if(modifyTimeInMillis >= 0) {
                        // Stamping the server time lets the existence check on a later run
                        // recognise this file as already downloaded.
                        tmpFile.setLastModified(modifyTimeInMillis)
                    }
                    inputStream.close()
                    outputStream.close()
                    success.add(tmpFile.absolutePath)
                }catch (e: Exception){
                    DebugLog.log(e)
                }finally {
                    inputStream?.close()
                    outputStream?.close()
                }
            }
            // After a cancellation, observers get no finish event, even for files that completed.
            if (this@launch.isActive) {
                downloadFinishEvent.postValue(Event(success))
            }
        }
    }

    private fun isInsideFolder(folder: File, target: File): Boolean {
        return runCatching {
            // Canonical paths resolve ".." and symlinks, and the appended separator stops a
            // sibling such as "cloud_tmp2" from matching. Any exception counts as outside.
            target.canonicalPath.startsWith(folder.canonicalPath + File.separator)
        }.getOrDefault(false)
    }
}
