/*
 * Calls completeUpload with the job's created object id, the multipart info's upload id and the
 * job's multiPartEtagList, returning its result.
 */
package com.zendavel.qfile.model.cloud.upload

import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject

suspend fun QnapCloudApi.AllWithoutCredential.completeMultiPartUpload(job: UploadCloudJob, multiPartInfo: CloudObject.MultipartInfo): CloudResult<CloudObject> {
    return completeUpload(
        job.taskInfo.createdObjId,
        multiPartInfo.uploadId,
        job.taskInfo.multiPartEtagList
    )
}
