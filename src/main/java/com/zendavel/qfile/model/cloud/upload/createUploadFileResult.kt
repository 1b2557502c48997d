/*
 * Creates a single-part File object under destFolder, first aborting any upload the job has
 * already recorded in a non-empty createdObjId.
 */
package com.zendavel.qfile.model.cloud.upload

import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject
import com.lanmetro.common.library.sdcard.QCL_File

suspend fun QnapCloudApi.AllWithoutCredential.createUploadFileResult(job: UploadCloudJob, destFolder: CloudObject, uploadFileName: String, sourceFile: QCL_File): CloudResult<CloudObject> {
    // abort the upload first if the createdObjId has value
    job.taskInfo.createdObjId.takeIf { it.isNotEmpty() }?.let { createdObjId ->
        abortUpload(createdObjId)
    }

    // The space id comes from destFolder here, and no multipart flag or part size is passed.
    return createObject(destFolder.spaceId, destFolder.id, uploadFileName, CloudObject.Kind.File, sourceFile.length(), modifyTime = job.uploadFileModifiedTime)
}
