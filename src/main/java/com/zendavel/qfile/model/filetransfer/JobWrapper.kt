package com.zendavel.qfile.model.filetransfer

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs one job in [scope]: [prepare], then [doJob], then [onSuccess]. An exception thrown by
 * either step goes to [onError]; a cancel goes to [onCancel] with its reason; an exception of
 * the result handlers themselves goes to [onUnexpectedErrorOccur].
 */
abstract class JobWrapper<T>(val scope: CoroutineScope) {
    companion object {
        /** The exception a job throws to stop with the error named [name]. */
        fun jobError(name: String, cause: Throwable? = null): Exception = JobError(name, cause)
    }

    class JobError(name: String, cause: Throwable?) : Exception(name, cause)

    private var job: Job? = null

    @Volatile
    private var cancelReason: String? = null

    abstract suspend fun prepare()
    abstract suspend fun doJob()
    abstract suspend fun onSuccess(): T
    abstract suspend fun onError(e: Throwable?): T
    abstract suspend fun onUnexpectedErrorOccur(e: Throwable?): T
    abstract suspend fun onCancel(reason: String?): T

    /** Returns true when the job handles the cancel itself and keeps running. */
    open fun doBeforeCancel(reason: String): Boolean = false

    fun isJobCanceled(): Boolean = cancelReason != null

    val isRunning: Boolean
        get() = job?.isActive == true

    /** Starts the job; [onComplete] gets its result, or null when even the handlers failed. */
    fun execute(onComplete: (T?) -> Unit): Job = scope.launch {
        val result: T? = try {
            try {
                if (isJobCanceled()) throw CancellationException(cancelReason)
                prepare()
                doJob()
                if (isJobCanceled()) withContext(NonCancellable) { onCancel(cancelReason) } else onSuccess()
            } catch (e: CancellationException) {
                withContext(NonCancellable) { onCancel(cancelReason) }
            } catch (e: Throwable) {
                if (isJobCanceled()) withContext(NonCancellable) { onCancel(cancelReason) }
                else withContext(NonCancellable) { onError(e) }
            }
        } catch (e: Throwable) {
            try {
                withContext(NonCancellable) { onUnexpectedErrorOccur(e) }
            } catch (e2: Throwable) {
                null
            }
        }
        onComplete(result)
    }.also { job = it }

    /** Cancels the job with [reason], which [onCancel] gets. */
    fun cancel(reason: String) {
        if (doBeforeCancel(reason)) return
        cancelReason = reason
        job?.cancel(CancellationException(reason))
    }
}
