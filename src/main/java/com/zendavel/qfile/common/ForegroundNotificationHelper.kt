/*
 * Posts and updates a single notification under one fixed id for a Service, and moves the service
 * into and out of the foreground state around it. isForeground records whether startForeground has
 * been called, so that it is called only once and is paired with a later stopForeground. Each
 * method first calls lazyCreateChannelCb, ignoring its result, so the channel exists before
 * anything is posted.
 */
package com.zendavel.qfile.common

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

open class ForegroundNotificationHelper(val service: Service,
                                        val notificationId: Int,
                                        val lazyCreateChannelCb: () -> Boolean) {
    var isForeground = false
    protected val notificationManager: NotificationManager by lazy {
        service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * With foreground true, the first call makes the service foreground and returns, and later
     * calls only re-post the notification. With false, the call waits one second, posts, and then
     * leaves the foreground state.
     */
    suspend fun updateNotification(
        notification: Notification,
        foreground: Boolean
    ) = withContext(Dispatchers.Main) {
        lazyCreateChannelCb()

        if (foreground) {
            if (!isForeground) {
                service.startForeground(
                    notificationId,
                    notification
                )
                isForeground = true
                return@withContext
            }
        } else {
            // Wait 1 second before posting the update.
            delay(1000)
        }

        notificationManager.notify(notificationId, notification)

        if (!foreground) {
            if (isForeground) {
                // Passing false keeps the notification that was just posted on screen.
                service.stopForeground(false)
                isForeground = false
            }
        }
    }

    /**
     * Only posts the notification, after an optional delay; it never changes the foreground state.
     */
    suspend fun updateNotification(notification: Notification, delayMs: Long = 0L) =
        withContext(Dispatchers.IO) {
            lazyCreateChannelCb()

            if(delayMs > 0) {
                delay(delayMs)
            }

            notificationManager.notify(notificationId, notification)
        }

    open fun cancelNotification() {
        lazyCreateChannelCb()

        if (isForeground) {
            // Passing true also removes the notification, so no separate cancel is needed.
            service.stopForeground(true)
            isForeground = false
            return
        }

        try {
            notificationManager.cancel(notificationId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
