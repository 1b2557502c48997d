/*
 * Requests a multipart File object under destFolder, sized by sourceFile.length() and carrying the
 * job's modified time.
 */
package com.zendavel.qfile.model.cloud.upload

import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject
import com.lanmetro.common.library.sdcard.QCL_File

suspend fun QnapCloudApi.AllWithoutCredential.createMultiPartFileResult(job: UploadCloudJob, destFolder: CloudObject, uploadFileName: String, sourceFile: QCL_File): CloudResult<CloudObject> {
    // partSize is fixed at 10 × 1024 × 1024 = 10,485,760 bytes.
    return createObject(destFolder.spaceId, destFolder.id, uploadFileName, CloudObject.Kind.File, sourceFile.length(), modifyTime = job.uploadFileModifiedTime, multipart = true, partSize = 10L * 1024 * 1024)
}
