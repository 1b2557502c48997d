/*
 * Checks the upload destination by handing the folder, which may be null, and its display path to
 * checkFolderState.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import com.zendavel.cloud.data.CloudObject

suspend fun UploadItemCloudConfirmVm.checkUploadDestination(uploadFolder: CloudObject?, displayPathStr: String) {
    checkFolderState(uploadFolder, displayPathStr)
}
