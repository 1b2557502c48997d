/*
 * Forwards each Boolean it collects to the auto-upload controls: true calls onEnterSleep, false
 * calls onLeaveSleep.
 */
package com.zendavel.qfile

import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import kotlinx.coroutines.flow.FlowCollector

internal class SleepStateCollector(private val application: QfileApplication) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Values are not deduplicated, so repeated equal emissions call the same action again.
        if (value) {
            AutoUploadControlActions.onEnterSleep(application.applicationContext)
        } else {
            AutoUploadControlActions.onLeaveSleep(application.applicationContext)
        }
    }
}
