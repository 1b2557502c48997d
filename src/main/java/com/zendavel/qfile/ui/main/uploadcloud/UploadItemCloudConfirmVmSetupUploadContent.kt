/*
 * Sets up the upload confirmation state: it builds the display path, chooses the target folder,
 * and starts the folder check without waiting for it.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun UploadItemCloudConfirmVm.runUploadContentSetup(
    scope: CoroutineScope,
    crtFolderLevel: ArrayList<Path>,
    uploadTo: CloudObject?,
    uploadFromGallery: Boolean,
    items: List<Any>
) {
    // Folder levels shown as "a" and "b" give "/a/b", and an empty list gives "/".
    val pathStr = crtFolderLevel.joinToString(separator = "/", prefix = "/") { it.display }
    val folder = uploadTo ?: getDefaultUploadFolder()

    this.uploadTo = folder
    this.crtFolderLevel = crtFolderLevel
    displayPath.postValue(pathStr)
    showHeifUpload.value = uploadFromGallery
    // The Deferred is stored rather than awaited, so this function can return before the check
    // finishes.
    checkFolderJob = scope.async {
        checkUploadDestination(folder, pathStr)
    }

    selectedList.value = ArrayList(items.map { item -> toDisplayItemInfo(item) })
}
