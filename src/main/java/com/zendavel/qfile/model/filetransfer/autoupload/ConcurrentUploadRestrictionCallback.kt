package com.zendavel.qfile.model.filetransfer.autoupload

/**
 * Lets auto-upload jobs acquire and release the upload locks managed by
 * [AutoUploadJobRunner].
 */
interface ConcurrentUploadRestrictionCallback {
    /**
     * Returns `true` when the upload lock was acquired.
     */
    fun lockUpload(path: String, name: String, info: TaskInfo): Boolean

    /**
     * Pairs with lockUpload; pass the same path, name and info.
     */
    fun releaseUpload(path: String, name: String, info: TaskInfo)
}
