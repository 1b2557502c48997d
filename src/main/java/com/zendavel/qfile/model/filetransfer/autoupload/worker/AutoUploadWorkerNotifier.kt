/*
 * Builds the auto-upload worker's running and finish notifications from remain, fail and complete
 * counts and posts them through the system NotificationManager under two fixed ids. The running
 * notification is ongoing and is rebuilt and reposted on each updateRunning call. The finish
 * summary clears when tapped and is skipped when nothing failed or completed. Both builders read
 * the lazy channel property before building, so the channel exists before anything is posted.
 */
package com.zendavel.qfile.model.filetransfer.autoupload.worker

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.LazyNotificationChannelHelper

/**
 * Builds and shows the auto-upload worker's notifications (running progress and finish summary).
 */
internal class AutoUploadWorkerNotifier(
    private val context: Context,
) {
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val channelId = ChannelId

    private fun ensureChannel() {
        // Reading the lazy property creates the channel on first access.
        LazyNotificationChannelHelper.createAutoUploadChannel
    }

    /**
     * Returns the notification without posting it; updateRunning posts this same build under
     * RUNNING_NOTIFICATION_ID.
     */
    fun buildRunningNotification(
        remain: Int,
        fail: Int,
        complete: Int,
    ): Notification {
        ensureChannel()
        val statusText = statusText(remain, fail, complete)
        return NotificationCompat
            .Builder(context, channelId)
            .setContentTitle(transferTitle(remain))
            .setContentText(statusText)
            .setSmallIcon(R.drawable.ic_launcher_qfile)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setStyle(NotificationCompat.InboxStyle().addLine(statusText))
            .build()
    }

    fun updateRunning(
        remain: Int,
        fail: Int,
        complete: Int,
    ) {
        notificationManager.notify(
            RUNNING_NOTIFICATION_ID,
            buildRunningNotification(remain, fail, complete),
        )
    }

    fun cancelRunning() {
        notificationManager.cancel(RUNNING_NOTIFICATION_ID)
    }

    fun cancelFinish() {
        notificationManager.cancel(FINISH_NOTIFICATION_ID)
    }

    fun showFinish(
        fail: Int,
        complete: Int,
    ) {
        // With fail 0 and complete 0 it returns before the channel is touched, so no empty summary
        // appears.
        if (fail == 0 && complete == 0) return
        ensureChannel()
        // Passing remain as 0 leaves only the failed and completed parts in the text.
        val statusText = statusText(0, fail, complete)
        val notification =
            NotificationCompat
                .Builder(context, channelId)
                .setContentTitle(context.getString(R.string.str_upload_files_complete))
                .setContentText(statusText)
                .setSmallIcon(R.drawable.ic_launcher_qfile)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setStyle(NotificationCompat.InboxStyle().addLine(statusText))
                .build()
        notificationManager.notify(FINISH_NOTIFICATION_ID, notification)
    }

    /**
     * With remain 3 the plural string is formatted with 3, remain 1 picks the single-file string,
     * and 0 or less falls back to the complete title.
     */
    private fun transferTitle(remain: Int): String =
        when {
            remain > 1 -> String.format(context.getString(R.string.str_uploading_files), remain)
            remain == 1 -> context.getString(R.string.str_uploading_1_file)
            else -> context.getString(R.string.str_upload_files_complete)
        }

    /**
     * Each count above zero adds one formatted part, and the parts are joined by a comma and two
     * spaces; remain 2, fail 0, complete 5 gives two parts, and all zeros give an empty string.
     */
    private fun statusText(
        remain: Int,
        fail: Int,
        complete: Int,
    ): String =
        buildList {
            if (remain > 0) add(String.format(context.getString(R.string.str_left_files), remain))
            if (fail > 0) add(String.format(context.getString(R.string.str_failed_files), fail))
            if (complete > 0) add(String.format(context.getString(R.string.str_completed_files), complete))
        }.joinToString(",  ")

    companion object {
        const val ChannelId = "Qfile_AutoUpload"
        // The two ids differ, so posting or cancelling one notification leaves the other in place.
        const val RUNNING_NOTIFICATION_ID = -3
        const val FINISH_NOTIFICATION_ID = -103
    }
}
