/*
 * Looks up a cloud folder's path by passing only its id to getPath, and returns that CloudResult
 * unchanged.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloudApi
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudObjectPath

suspend fun QnapCloudApi.AllWithoutCredential.getFolderCloudResult(folder: CloudObject): CloudResult<CloudObjectPath> {
    return getPath(folder.id)
}
