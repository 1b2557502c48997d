package com.zendavel.qfile.model.filetransfer.autoupload.worker

/** Point-in-time upload queue counts. */
internal data class UploadCounts(
    val remain: Int,
    val fail: Int,
    val complete: Int,
)
