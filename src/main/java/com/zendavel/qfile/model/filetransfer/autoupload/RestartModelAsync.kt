/*
 * Wraps the model restart in a suspend invokable holding its context.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context

internal class RestartModelAsync(private val context: Context) {
    suspend operator fun invoke() {
        AutoUploadControlActions.restartModel(context)
    }
}
