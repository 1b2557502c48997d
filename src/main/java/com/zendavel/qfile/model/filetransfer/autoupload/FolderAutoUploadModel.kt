/*
 * scanOnce loads the folder setting and stops with 0 when there is none or it is paused. It then
 * walks every monitored folder, turns each visible file into a Found, and hands all of them to an
 * AutoUploadTaskCollector of task type 1. The collector skips paths that already have a task and
 * returns how many new tasks will upload. That count drives the onTasksAdded callback and is also
 * the result of scanOnce.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Scans the monitored folders of the folder auto-upload setting and queues their new files. Each
 * file keeps its place below the monitored folder, which itself becomes a folder of the
 * destination. [onTasksAdded] hears when tasks were added.
 */
class FolderAutoUploadModel(
    private val applicationContext: Context,
    private val modelScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val onTasksAdded: () -> Unit,
) {
    /**
     * Runs on the injected dispatcher, because it walks the file system and writes to the
     * database.
     */
    suspend fun scanOnce(): Int = withContext(dispatcher) {
        val config = FolderAutoUploadConfig.loadSetting() ?: return@withContext 0
        // A paused setting scans nothing and leaves the first-scan flag as it is.
        if (!config.isEnable) return@withContext 0
        val settings = Settings().autoUpload
        val skipDownload = settings.skipDownloadFolder
        // Read once per scan, so a change of the download folder takes effect on the next scan.
        val downloadFolder = Settings().downloadFolderPath.orEmpty()
        val found = config.source.orEmpty().flatMap { item ->
            val root = File(item.fullPath)
            // Paths are made relative to the monitored folder's parent, so the folder's own name
            // leads each relative dir. For example, monitored /sdcard/DCIM/Camera with file
            // /sdcard/DCIM/Camera/trips/a.jpg gives "Camera/trips". A root that has no parent is
            // used as its own base.
            val base = root.parentFile ?: root
            // The monitored root is always entered, even when it is hidden, but hidden subfolders
            // are skipped along with everything under them. Hidden files are dropped. The
            // download-folder exclusion is a plain path-prefix test and applies only when that
            // setting is on and a download folder is known.
            root.walkTopDown()
                .onEnter { it == root || !it.isHidden }
                .filter { it.isFile && !it.isHidden }
                .filterNot { skipDownload && downloadFolder.isNotEmpty() && it.path.startsWith(downloadFolder) }
                .map { f ->
                    val dir = f.parentFile!!.relativeTo(base).path.replace(File.separatorChar, '/')
                    // The file's last-modified time serves as its date for the from-date rule, and
                    // structure stays 0.
                    AutoUploadTaskCollector.Found(f, f.name, f.lastModified(), dir)
                }.toList()
        }
        // No remote modified-date rule is passed for folder tasks; the thumbnail choice comes from
        // the shared auto-upload settings.
        val added = AutoUploadTaskCollector(
            QfileApplication.roomDb.autoUploads(), 1, config.targetServerId, config.destinationPath,
            config.destinationDisplayPath, config.fileConflictRule, config.uploadRule, config.fromDate,
        ).add(found, null, settings.generateThumbnail)
        // Set after every scan that reaches this point, even one that added nothing; an exception
        // inside add leaves the flag unset.
        settings.folder.isDoFirstScan = true
        if (added > 0) onTasksAdded()
        added
    }
}
