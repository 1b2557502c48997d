/*
 * A lazily computed Boolean: its first read creates the low-importance auto-upload notification
 * channel on Android 8 and newer. Older versions have no channels, so the read simply yields true.
 * Every later read returns the cached true without calling the system again.
 */
package com.zendavel.qfile.commom

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.filetransfer.autoupload.worker.AutoUploadWorkerNotifier

/** Notification channels, each created the first time it is read. */
object LazyNotificationChannelHelper {
    /** True once the auto-upload channel exists. */
    val createAutoUploadChannel: Boolean by lazy {
        val ctx = QfileApplication.applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(AutoUploadWorkerNotifier.ChannelId, ctx.getString(R.string.auto_upload), NotificationManager.IMPORTANCE_LOW)
            )
        }
        true
    }
}
