/*
 * Schedules one named periodic WorkManager job that, every 12 hours while a network is connected,
 * renews the token of each QID stored on the device. KEEP leaves an existing schedule untouched,
 * so calling the launcher at every start does not restart the period.
 */
package com.zendavel.qfile.model.qid

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.debugtools.DebugLog
import java.util.concurrent.TimeUnit

/** Keeps the tokens of the signed-in QIDs fresh: a periodic work renews them while online. */
object QidRefreshHelper {

    private const val WORK_NAME = "QID periodical refresh"
    private const val REFRESH_INTERVAL_HOURS = 12L

    fun launchQidPeriodicalRefreshWork(context: Context) {
        val request = PeriodicWorkRequestBuilder<QidRefreshWorker>(REFRESH_INTERVAL_HOURS, TimeUnit.HOURS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    class QidRefreshWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result {
            for (account in QidModel(applicationContext).getAccountList()) {
                try {
                    QBW_QidHelper.refreshToken(applicationContext, account.account, account.refreshToken)
                } catch (e: Exception) {
                    DebugLog.log("QidRefreshHelper: token of ${account.account} not renewed: ${e.message}")
                }
            }
            // Returns success even when every renewal failed: one account's failure is only
            // logged, and WorkManager does not retry. The next try comes with the next period.
            return Result.success()
        }
    }
}
