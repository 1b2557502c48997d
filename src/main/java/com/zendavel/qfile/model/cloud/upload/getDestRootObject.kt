/*
 * Fetches the object at the task's destination root path, scoped to the job's space id, via
 * getObject.
 */
package com.zendavel.qfile.model.cloud.upload

import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject

suspend fun QnapCloudApi.AllWithoutCredential.getDestRootObject(job: UploadCloudJob): CloudResult<CloudObject> {
    return getObject(
        job.task.destRootPath,
        spaceId = job.taskInfo.spaceId
    )
}
