/*
 * Builds and posts the Android notifications for a batch of file transfers. One group-summary
 * notification shows the remaining, failed and completed counts, and per-task progress
 * notifications are grouped under it. The count updaters store values in fields and rebuild the
 * summary through showNotification, which runs on the IO dispatcher and passes the result to the
 * base class's updateNotification. Progress notification ids are kept in progressIdSet so they can
 * be cancelled when the batch ends or when the summary is cancelled.
 */
package com.zendavel.qfile.model.filetransfer

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ForegroundNotificationHelper
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * startPageType picks upload or download wording (0 and 2 mean upload) and is sent to
 * BackgroundTasksActivity as TAB_INDEX. enterForeground and keepForeground choose how the summary
 * is handed to updateNotification.
 */
class TransferNotificationHelper(
    val startPageType: Int, service: Service,
    notificationId: Int,
    val channelId: String,
    val channelName: String,
    val enterForeground: Boolean = true,
    val keepForeground: Boolean = false,
    lazyCreateChannelCb: () -> Boolean
) :
    ForegroundNotificationHelper(service, notificationId, lazyCreateChannelCb) {
    val ctx = service
    /**
     * These cached counts let each single-value updater rebuild the full summary. A remainTask of
     * 0 means the batch is done.
     */
    var remainTask: Int = 0
    var failTask: Int = 0
    var completeTask: Int = 0
    var startTimeMs: Long = -1L
    var progress: Int = 0
    /**
     * Holds the ids of the progress notifications posted by showProgress. They are cancelled and
     * the set is cleared when remain reaches 0 or when clearNotifiedTasks runs.
     */
    var progressIdSet = mutableSetOf<Int>()

    suspend fun updateRemain(remain: Int) {
        remainTask = remain
        showNotification(remain, failTask, completeTask, progress)
    }

    suspend fun updateFail(fail: Int) {
        failTask = fail
        showNotification(remainTask, fail, completeTask, progress)
    }

    suspend fun updateComplete(complete: Int) {
        completeTask = complete
        showNotification(remainTask, failTask, completeTask, progress)
    }

    /**
     * Progress goes back to 0 together with the counts, so the new counts are not shown next to an
     * old progress value.
     */
    suspend fun updateCountInfo(remain: Int, fail: Int, complete: Int) {
        remainTask = remain
        failTask = fail
        completeTask = complete
        progress = 0
        showNotification(remainTask, failTask, completeTask, progress)
    }

    suspend fun updateProgress(progress: Int) {
        // When no task remains, a late progress update returns here and does not rebuild the
        // summary.
        if (remainTask == 0)
            return
        this.progress = progress
        showNotification(remainTask, failTask, completeTask, progress)
    }

    /**
     * Only clears the fields. No notification is posted or cancelled, and progressIdSet and
     * startTimeMs are left as they are.
     */
    suspend fun reset() {
        remainTask = 0
        failTask = 0
        completeTask = 0
        progress = 0
    }

    // page types 0 and 2 are the upload pages
    private fun isUpload(): Boolean {
        return startPageType == 0 || startPageType == 2
    }

    suspend fun showNotification(
        remain: Int,
        fail: Int,
        complete: Int,
        progress: Int
    ) = withContext(Dispatchers.IO)
    {
        // Makes sure the channel exists before posting. The Boolean it returns is ignored.
        lazyCreateChannelCb.invoke()
        val isDone = (remain == 0)
        val title = if (isDone) {
            getCompleteString(isUpload())
        } else {
            getTransferTitleString(isUpload(), remain)
        }
        // If nothing failed or completed and nothing remains, there is nothing to report. The
        // summary and the progress notifications are cancelled instead of showing an empty
        // completion notice.
        if (fail == 0 && complete == 0 && isDone) {
            cancelNotification()
            return@withContext
        }
        // For example, remain 3, fail 1, complete 0 gives the "left" and "failed" strings joined
        // by a comma and two spaces.
        val detail = getTransferStatusString(remain, fail, complete)
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(ctx, channelId)
            .setContentTitle(title)
            .setContentText(detail)
            .setSmallIcon(R.drawable.ic_launcher_qfile)
            .setGroup(channelName)
            .setGroupSummary(true)
            .setStyle(NotificationCompat.InboxStyle().addLine(detail))
        val notify = builder.build()
        val intent = Intent(
            ctx,
            BackgroundTasksActivity::class.java
        )
        // REORDER_TO_FRONT with SINGLE_TOP brings an existing BackgroundTasksActivity forward
        // instead of stacking a new one.
        intent.flags =
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("TAB_INDEX", startPageType)
        if (isDone)
            // This extra is only added once the batch is done.
            intent.putExtra("Task type filter", 1)
        // The request code is notificationId and FLAG_UPDATE_CURRENT is set, so each repost
        // replaces the extras of the same PendingIntent. A running batch therefore stops carrying
        // the completion-only extra.
        val contentIntent = PendingIntent.getActivity(
            ctx,
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        notify.contentIntent = contentIntent
        // While the batch is running, updates alert only once. When it is done, the notification
        // also dismisses itself on tap.
        notify.flags = if (!isDone) Notification.FLAG_ONLY_ALERT_ONCE
        else (Notification.FLAG_AUTO_CANCEL.or(Notification.FLAG_ONLY_ALERT_ONCE))

        // Once the batch finishes, the per-task progress notifications are removed.
        if (isDone) {
            val nMgr = notificationManager
            progressIdSet.let {
                for (id in it) {
                    nMgr.cancel(id)
                }
                it.clear()
            }
        }
        // With keepForeground set, the service stays in the foreground. Otherwise it is foreground
        // only while tasks remain. Without enterForeground, the summary is posted with a 1000 ms
        // argument when done and 0 otherwise.
        if (enterForeground) {
            if (keepForeground) {
                updateNotification(notify, true)
            } else {
                updateNotification(notify, !isDone)
            }
        } else {
            val timeout = if (isDone) 1000L else 0L
            updateNotification(notify, timeout)
        }
    }

    /**
     * Shows any title and message, resolved through applicationContext. It always auto-cancels and
     * never adds the completion extra. The counts and progress ids are left alone.
     */
    suspend fun showNotification(title: QBU_AndroidResourceString, msg: QBU_AndroidResourceString) =
        withContext(Dispatchers.IO)
        {
            lazyCreateChannelCb.invoke()
            val titleString = title.toString(service.applicationContext)
            val detail = msg.toString(service.applicationContext)
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(ctx, channelId)
                .setContentTitle(titleString)
                .setContentText(detail)
                .setSmallIcon(R.drawable.ic_launcher_qfile)
                .setGroup(channelName)
                .setGroupSummary(true)
                .setStyle(NotificationCompat.InboxStyle().addLine(detail))
            val notify = builder.build()
            val intent = Intent(
                ctx,
                BackgroundTasksActivity::class.java
            )
            intent.flags =
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("TAB_INDEX", startPageType)
            val contentIntent = PendingIntent.getActivity(
                ctx,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            notify.contentIntent = contentIntent
            notify.flags = Notification.FLAG_AUTO_CANCEL.or(Notification.FLAG_ONLY_ALERT_ONCE)

            if (enterForeground) {
                updateNotification(notify, true)
            } else {
                updateNotification(notify, 0L)
            }
        }

    fun showProgress(progress: ProgressInfo) {
        // The Long taskId is turned into an Int notification id and made non-negative, so -42
        // becomes 42.
        val taskId = (abs(progress.taskId.toInt()))
        // A progress of 100 removes that task's notification instead of showing a full bar. Its id
        // stays in progressIdSet until the set is cleared.
        if (progress.progress == 100) {
            this.notificationManager.cancel(taskId)
            return
        }

        // This notification is silent and low priority. It shares the channel's group but is not
        // the summary, so it nests under the summary notification.
        val notify: NotificationCompat.Builder = NotificationCompat.Builder(ctx, channelId)
            .setContentTitle(progress.title)
            .setContentText(progress.message)
            .setSmallIcon(R.drawable.ic_launcher_qfile)
            .setGroup(channelName)
            .setVibrate(null)
            .setSound(null)
            .setPriority(Notification.PRIORITY_MIN)
            .setProgress(progress.max, progress.progress, false)
        val nBuild = notify.build()
        this.notificationManager.notify(taskId, nBuild)
        // The id is recorded so that completion or cancellation can remove this notification
        // later.
        progressIdSet.add(taskId)
    }

    fun getCompleteString(isUpload: Boolean): String {
        val str =
            ctx.resources.getString(if (isUpload) R.string.str_upload_files_complete else R.string.str_download_files_complete)
        return str
    }

    fun getTransferTitleString(isUpload: Boolean, taskCount: Int): String {
        // A count above 1 fills the count into the plural string. A count of 1 uses a fixed
        // string. Zero or a negative count gives an empty string, and showNotification uses the
        // completion title in that case anyway.
        if (taskCount > 1) {
            val str =
                ctx.resources.getString(if (isUpload) R.string.str_uploading_files else R.string.str_downloading_files)
            return String.format(str, taskCount)
        } else if (taskCount == 1) {
            val str =
                ctx.resources.getString(if (isUpload) R.string.str_uploading_1_file else R.string.str_downloading_1_file)
            return str
        } else {
            return ""
        }
    }

    /**
     * Only counts above zero add a part. When all three are zero the result is an empty string.
     */
    fun getTransferStatusString(remain: Int, fail: Int, complete: Int): String {
        var l = mutableListOf<String>()
        if (remain > 0) {
            val str1 =
                ctx.resources.getString(R.string.str_left_files)
            val str2 = String.format(str1, remain)
            l.add(str2)
        }
        if (fail > 0) {
            val str1 =
                ctx.resources.getString(R.string.str_failed_files)
            val str2 = String.format(str1, fail)
            l.add(str2)
        }
        if (complete > 0) {
            val str1 =
                service.resources.getString(R.string.str_completed_files)
            val str2 = String.format(str1, complete)
            l.add(str2)
        }
        return l.joinToString(separator = ",  ")
    }

    fun clearNotifiedTasks() {
        lazyCreateChannelCb.invoke()
        val nMgr = notificationManager
        progressIdSet.let {
            for (id in it) {
                nMgr.cancel(id)
            }
            it.clear()
        }
    }

    /**
     * The progress notifications are cleared first, then the base class cancels the summary.
     */
    override fun cancelNotification() {
        clearNotifiedTasks()
        super.cancelNotification()
    }
}
