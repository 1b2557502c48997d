package com.zendavel.qfile

import com.zendavel.qfile.model.loginperf.LoginPerfUploader
import kotlinx.coroutines.flow.FlowCollector

// Uploads batched login-perf logs whenever the observed flag turns false.
internal class LoginPerfCollector<T>(
    private val application: QfileApplication,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // True values are ignored. maybeUpload runs on every false value, including repeated ones.
        if (value) return
        LoginPerfUploader.maybeUpload(application.applicationContext)
    }
}
