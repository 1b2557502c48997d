/*
 * Tracks how many bytes a transfer job has moved and turns that into throttled progress reports
 * through an UpdateCallback, plus start and end timing events for an optional metrics listener. A
 * subclass calls beginToCountSize first and then feeds bytes in through increaseTransferredSize.
 * Until that first call, startTime stays -1 and no byte progress is reported. Each accepted check
 * recomputes the average speed and the percent, but a report goes out only when the percent
 * changes or a long gap has passed. Failures arrive as exceptions whose message names a
 * TransferError and are mapped before reaching the subclass's onError.
 */
package com.zendavel.qfile.model.filetransfer

import android.os.SystemClock
import android.util.Log

import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.lanmetro.debugtools.DebugLog

import java.net.ConnectException
import java.net.SocketTimeoutException

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield

abstract class TransferJob<T>(scope: CoroutineScope, val cb: UpdateCallback) : JobWrapper<T>(scope) {
    companion object {
        /**
         * A check runs only when more than 16 ms have passed since the last check, or when forced;
         * after a gap of 500 ms a report is sent even if the percent is unchanged.
         */
        const val updateIntervalMs = 16
        const val updateMaxIntervalMs = 500
        internal const val TASK_UPDATE_DELAY = 33L
    }

    /**
     * Subclasses can read this value, but it changes only when a progress check is accepted.
     */
    protected var transferAvgSpeed = 0.0
        private set
    private var transferStartSize = 0L
    private var transferTotalSize = 0L
    private var transferredSize = 0L
    private var startTime = -1L
    private var updateTime = -1L
    private var finishedTime = -1L
    private var progress = -1

    var metricsListener: TransferMetricsListener? = null

    interface TransferMetricsListener {
        fun onTransferStart(elapsedRealtimeMs: Long, startOffset: Long, totalSize: Long)
        fun onTransferEnd(elapsedRealtimeMs: Long, transferredBytes: Long)
    }

    interface UpdateCallback {
        fun onProgressChange(progress: ProgressInfo)
        fun onTaskStatusChange(taskId: Long, status: TaskStatus, error: TransferError? = TransferError.None)
    }

    abstract val taskId: Long
    abstract val taskName: String

    /**
     * Resets the counters for a new run. startSize is work already done, such as a resume offset,
     * so it counts toward the percent but not toward the speed. The forced update reports the
     * starting percent at once.
     */
    protected fun beginToCountSize(startSize: Long, total: Long) {
        startTime = System.currentTimeMillis()
        updateTime = startTime
        transferredSize = 0
        transferStartSize = startSize
        transferTotalSize = total
        notifyProgressUpdate(force = true)
        metricsListener?.onTransferStart(SystemClock.elapsedRealtime(), startSize, total)
    }

    protected fun notifyTransferEnd() {
        metricsListener?.onTransferEnd(SystemClock.elapsedRealtime(), transferredSize)
    }

    // The error message is expected to carry a TransferError name; anything else is treated as unhandled.
    final override suspend fun onError(e: Throwable?): T {
        // valueOf throws for any unknown name, including the empty string used when e or its
        // message is null, so such errors become null.
        val error = try {
            TransferError.valueOf(e?.message ?: "")
        } catch (e: Exception) {
            null
        }
        if (error == null) {
            Log.e("TransferJob", "Unhandle Error ${e}")
            e?.printStackTrace()
        }
        DebugLog.log("[TransferJob] ${this::class.java.simpleName} onError: taskId=${taskId}, error=${error}, cause=${e?.cause}")
        // The subclass receives the cause, not the wrapping exception.
        return onError(error, e?.cause)
    }

    abstract suspend fun onError(error: TransferError?, e: Throwable?): T
    abstract suspend fun onTaskRemoved()

    /**
     * Returns true once the offset plus the transferred bytes reach the total, and forces that
     * report so the final percent is not throttled away.
     */
    protected fun increaseTransferredSize(appendSize: Long): Boolean {
        transferredSize += appendSize
        val reachMax = reachMaxSize()
        notifyProgressUpdate(force = reachMax)
        return reachMax
    }

    protected fun reachMaxSize(): Boolean = transferStartSize + transferredSize >= transferTotalSize

    private fun updateAverageSped() {
        // Speed is in bytes per second and counts only bytes added since beginToCountSize. For
        // example, 2,000,000 bytes over 4000 ms gives 500,000.0. It is 0 when no time has elapsed,
        // which avoids dividing by zero.
        transferAvgSpeed = if (updateTime == startTime) 0.0 else 1000 * (transferredSize.toDouble() / (updateTime - startTime))
    }

    private fun notifyProgressUpdate(current: Long = System.currentTimeMillis(), force: Boolean = false) {
        val startTime = startTime
        if (startTime != -1L) {
            val pastTime = current - updateTime
            if (pastTime > updateIntervalMs || force) {
                updateTime = current
                updateAverageSped()
                // A total of 0 yields NaN or Infinity, and both become 0. With start 500,
                // transferred 250 and total 1000, the percent is 75.
                var percent: Int? = ((transferStartSize + transferredSize).toDouble() / transferTotalSize * 100).takeIf { !it.isNaN() && !it.isInfinite() }?.roundToInt()
                if (percent == null) percent = 0
                // pastTime is measured from the previous check, so an unchanged percent is re-sent
                // only after at least 500 ms without any check.
                if (progress != percent || pastTime >= updateMaxIntervalMs) {
                    val sizeStatus =
                        "${(transferStartSize + transferredSize).toSizeString()}/${transferTotalSize.toSizeString()} (${transferAvgSpeed.toSizeString()}/s) "
                    progress = percent
                    cb.onProgressChange(
                        ProgressInfo(
                            taskId = taskId,
                            progress = progress,
                            progressState = 100,
                            speed = transferAvgSpeed,
                            progressTitle = taskName,
                            action = sizeStatus
                        )
                    )
                }
            }
        }
    }

    /**
     * Bypasses byte counting and throttling, sending progress -1 and progressState 0 with an
     * arbitrary extra payload.
     */
    fun notifyExtraInfoProgress(status: String, extra: Any) {
        cb.onProgressChange(
            ProgressInfo(
                taskId = taskId,
                progress = -1,
                progressState = 0,
                speed = 0.0,
                progressTitle = taskName,
                action = status,
                extra = extra
            )
        )
    }

    /**
     * While the job is active this throws a job error named after the TransferError; once the job
     * is canceled it only yields.
     */
    suspend fun TransferError.throwIfNotCancel() {
        if (!isJobCanceled())
            throw jobError(name)
        else
            yield()
    }

    /**
     * Success gives its data. Fail, and errors other than a timeout or a refused connection, give
     * null. Those two network errors throw a ConnectionFail job error instead.
     */
    fun <T> CgiResult<T?>.getDataOrError(): T? = when (this) {
        is CgiResult.Success -> data
        is CgiResult.Fail -> null
        is CgiResult.Error -> when (e) {
            is SocketTimeoutException, is java.net.ConnectException ->
                throw jobError("ConnectionFail", e)
            else -> null
        }
    }

    override fun doBeforeCancel(reason: String): Boolean = false
}
