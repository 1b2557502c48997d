/*
 * Creates a Folder named job.task.name under destFolder through createObject, taking the space id
 * from the job rather than from destFolder.
 */
package com.zendavel.qfile.model.cloud.upload

import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject

suspend fun QnapCloudApi.AllWithoutCredential.createFolderResult(job: UploadCloudJob, destFolder: CloudObject): CloudResult<CloudObject> {
    return createObject(job.taskInfo.spaceId, destFolder.id, job.task.name, CloudObject.Kind.Folder)
}
