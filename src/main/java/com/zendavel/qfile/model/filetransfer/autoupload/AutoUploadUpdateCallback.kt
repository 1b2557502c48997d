package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask

/** Hears how an update of the auto-upload tasks went: the tasks added per task type, or why it failed. */
interface AutoUploadUpdateCallback {
    fun onUpdateResult(successTask: Map<Int, ArrayList<AutoUploadTask>>?)
    fun onUpdateFailResult(e: Exception?)
    fun onTokenExpired()
    fun onDeleteUpdateRecord()
}
