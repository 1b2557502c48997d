package com.zendavel.qfile.model.loginperf

import android.content.Context
import com.lanmetro.debugtools.DebugLog

/**
 * Stand-in for the upload of login-perf session files to the vendor's analytics site, a service
 * that is not rebuilt here. No upload target is configured, so [LoginPerfCollector] records
 * nothing and the upload calls only log.
 */
object LoginPerfUploader {

    private const val TAG = "LoginPerf:"

    fun isUploadTargetConfigured(): Boolean = false

    fun maybeUpload(context: Context) {
        DebugLog.log("$TAG STOP: no upload target, nothing uploaded")
    }

    fun uploadAsync(context: Context) = maybeUpload(context)

    fun onNetworkRestored(context: Context) = maybeUpload(context)

    fun flush(context: Context) = maybeUpload(context)
}
