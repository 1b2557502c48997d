/*
 * Runs the whole download as one IO coroutine in viewModelScope, kept in downloadJob, and reports
 * through LiveData from the base class: downloadInfo names the current file, progress gives its
 * percent, and downloadFinishEvent ends the run. The steps run in order: permission check, session
 * and API, recent-list record, then one file at a time. Cancellation is checked before each file
 * and in the copy loop, and a cancelled run deletes the partial file and posts no finish event. A
 * failed file is left out of the result and does not end the run.
 */
package com.zendavel.qfile.ui.action.download_stand_alone

import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File

/**
 * Downloads [files] of the NAS [serverUid] (the app's main server when null) into the app's
 * temporary folder, one after the other, for opening or sending them; local files are used where
 * they are. A copy whose size and time match the NAS's is not fetched again. With
 * [addAccessRecord] the remote files are recorded as opened in the recent list.
 * [downloadFinishEvent] gives the paths of the files that arrived.
 */
class ForeGroundDownloadVm(
    val files: List<FileItem>,
    val serverUid: String? = null,
    val addAccessRecord: Boolean = true
) : BaseForeGroundDownloadVm() {

    override fun startDownload() {
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            // Without permission the job ends at once and posts nothing; the dialog calls
            // startDownload again after a grant.
            if (!hasStoragePermission(LocalStorageHelper.getAppTempFolderPath())) {
                return@launch
            }
            // A null session result leaves api null, which only matters once a remote file is
            // reached.
            val sessionResult = SessionModel.getInstance().obtainSessionAsync(serverUid)?.await()
            val api = sessionResult?.session?.let { QfileApi.createApi(it) }
            // With no serverUid given, the record uses the id of the session's server; with
            // neither, nothing is recorded.
            val recordServerUid = serverUid ?: sessionResult?.session?.server?.uniqueID
            if (addAccessRecord && recordServerUid != null) {
                // Only remote files are recorded; a missing attr records time -1 and size 0.
                QfileApplication.roomDb.recentFileRecord().insertWithRecordTimeCheck(
                    files.filter { it.source is Source.Remote && !it.isFolder }.map { file ->
                        RecentFileRecord(
                            serverUid = recordServerUid,
                            type = RecentType.Opened,
                            name = file.name,
                            path = (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }.toPathString(),
                            displayPath = file.fullDisplayPathStringWithRealPathInfo,
                            recordTime = file.attr?.modifiedTime ?: -1,
                            size = file.attr?.fileSize ?: 0
                        )
                    }
                )
            }
            val success = arrayListOf<String>()
            // The copies are kept in "nas_tmp" inside the app temp folder; without that folder the
            // job ends without a finish event.
            val tmpFolder = File(LocalStorageHelper.getAppTempFolder()?.absolutePath ?: return@launch, "nas_tmp")
            for ((index, file) in files.withIndex()) {
                if (!isActive) break
                if (file.source is Source.Local) {
                    success.add(file.toPathString(true))
                    continue
                }
                // With no API the loop stops at the first remote file, so later files, local ones
                // too, are left out of the result.
                api ?: break
                downloadInfo.postValue("${file.name} (${index + 1} / ${files.size})")
                val target = File(tmpFolder, file.path.real)
                // a name with ".." or separators could lead out of the folder
                if (!target.canonicalPath.startsWith(tmpFolder.canonicalPath + File.separator)) continue
                // A missing size becomes -1, which no file length equals, so such a file is always
                // fetched again.
                val size = file.attr?.fileSize ?: -1L
                val modified = file.attr?.modifiedTime ?: -1L
                if (target.exists() && target.length() == size && target.lastModified() == modified) {
                    success.add(target.absolutePath)
                    continue
                }
                tmpFolder.mkdirs()
                val handler = api.transfer.startDownload((file.parentPath ?: emptyList()).toPathString(), file.path.real, 0, 0)
                try {
                    // A missing stream skips the file; the finally block still closes the handler.
                    val input = handler.inputStream ?: continue
                    // The server's length is preferred: for example, 4096 of 16384 bytes read
                    // posts 25. With neither length known, no percent is posted until 100.
                    val total = if (handler.contentLength > 0) handler.contentLength else size
                    var done = 0L
                    val buffer = ByteArray(8192)
                    target.outputStream().use { out ->
                        while (isActive) {
                            val len = input.read(buffer)
                            if (len <= 0) break
                            out.write(buffer, 0, len)
                            done += len
                            if (total > 0) progress.postValue((done * 100 / total).toInt())
                        }
                    }
                    // The partial file is removed after a cancel mid-copy, so its size can never
                    // match later.
                    if (!isActive) {
                        target.delete()
                        break
                    }
                    progress.postValue(100)
                    // Stamping the NAS time lets the size and time check above reuse this copy on
                    // a later run.
                    if (modified >= 0) target.setLastModified(modified)
                    success.add(target.absolutePath)
                } catch (e: Exception) {
                    DebugLog.log(e)
                    // A failed file is removed and the loop goes on with the next one.
                    target.delete()
                } finally {
                    handler.close()
                }
            }
            // The list may be empty, which the dialog shows as a failure.
            if (isActive) {
                downloadFinishEvent.postValue(Event(success))
            }
        }
    }
}
