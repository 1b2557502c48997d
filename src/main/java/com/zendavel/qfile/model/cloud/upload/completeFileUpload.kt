/*
 * Passes the created object's id alone to completeUpload and returns that call's CloudResult
 * unchanged.
 */
package com.zendavel.qfile.model.cloud.upload

import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject

suspend fun QnapCloudApi.AllWithoutCredential.completeFileUpload(createdObj: CloudObject): CloudResult<CloudObject> {
    return completeUpload(createdObj.id)
}
