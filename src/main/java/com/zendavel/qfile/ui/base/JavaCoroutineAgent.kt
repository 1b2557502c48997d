/*
 * Adapts coroutines and flows for callback-style callers. executeSuspend hands a suspend function
 * a Continuation that forwards its outcome to an ISuspendCallback, while
 * executeSuspendWithBlocking runs a suspend block on the calling thread. executeResident and
 * executeResidentFlow launch collectors that pass each emitted value to an IResidentCallback until
 * the returned Job or its scope is cancelled. The two holder classes keep a private
 * MutableStateFlow and expose only a read-only StateFlow. setAutoUploadPaused updates the album or
 * folder pause flag and the activity's auto-upload control on the main thread, then reports
 * completion.
 */
package com.zendavel.qfile.ui.base

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManagerAutoUpload
import com.zendavel.qfile.ui.main.filetransfer.FileTransferTypeItem
import com.lanmetro.debugtools.DebugLog
import java.util.function.BiConsumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

object JavaCoroutineAgent {
    interface ISuspendCallback<T> {
        fun onCallback(result: T?, throwable: Throwable?)
    }

    interface IResidentCallback<T> {
        fun onEventCallback(result: T)
    }

    enum class FLOW_OPERATOR {
        COLLECT_LATEST, DISTINCT_UNTIL_CHANGED
    }

    /**
     * Starts at false; StateFlow ignores a value equal to the current one, so setting true twice
     * notifies collectors once.
     */
    class BooleanStateFlow {
        private val mutableBooleanStateFlow = MutableStateFlow(false)
        val booleanStateFlow: StateFlow<Boolean>
            get() = mutableBooleanStateFlow

        fun setBooleanValue(value: Boolean) {
            mutableBooleanStateFlow.value = value
        }
    }

    /**
     * Same pattern as BooleanStateFlow but generic, seeded with the constructor value.
     */
    class GeneralStateFlow<T>(value: T) {
        private val mutableStateFlow = MutableStateFlow(value)
        val stateFlowValue: StateFlow<T>
            get() = mutableStateFlow

        fun setStateFlowValue(value: T) {
            mutableStateFlow.value = value
        }
    }

    // Wraps a Java BiConsumer as a continuation: it receives the value on success, or null and the error on failure.
    private fun <R> getContinuation(
        consumer: BiConsumer<R?, Throwable?>,
        coroutineContext: CoroutineContext = GlobalScope.coroutineContext
    ): Continuation<R> {
        return object : Continuation<R> {
            override val context: CoroutineContext
                get() = coroutineContext

            /**
             * The consumer runs on whichever thread calls resumeWith; the stored context is only
             * reported through the context property and is not used here to switch threads.
             */
            override fun resumeWith(result: Result<R>) {
                consumer.accept(
                    if (result.isFailure) {
                        null
                    } else {
                        result.getOrNull()
                    },

                    result.exceptionOrNull()
                )
            }
        }
    }

    // The given function is expected to start the suspend call with the supplied continuation.
    fun <T> executeSuspend(
        suspendFunction: (Continuation<T>) -> Unit,
        callback: ISuspendCallback<T>,
        coroutineContext: CoroutineContext = GlobalScope.coroutineContext,
    ) {
        suspendFunction(
            getContinuation(
                BiConsumer { result: T?, throwable: Throwable? ->
                    callback.onCallback(
                        result,
                        throwable
                    )
                }, coroutineContext
            )
        )
    }

    /**
     * Gives Java callers a two-argument form, because Kotlin default arguments are not visible
     * from Java.
     */
    fun <T> executeSuspend(suspendFunction: (Continuation<T>) -> Unit, callback: ISuspendCallback<T>) {
        executeSuspend(suspendFunction, callback, GlobalScope.coroutineContext)
    }

    /**
     * runBlocking holds the calling thread until the block returns. Any Exception, cancellation
     * included, is logged and turned into null, so null means either failure or a null result.
     */
    fun <T> executeSuspendWithBlocking(suspendFunction: suspend () -> T): T? {
        var value: T? = null
        try {
            runBlocking {
                value = suspendFunction()
            }
        } catch (e: Exception) {
            DebugLog.log(e)
            return null
        }
        return value
    }

    fun <T> executeResident(
        scope: CoroutineScope,
        suspendFunction: (CoroutineContext) -> StateFlow<T>?,
        iResidentCallback: IResidentCallback<T>?,
    ): Job {
        return scope.launch {
            // The factory receives this coroutine's context; a null flow ends the Job at once.
            val sharedFlow = suspendFunction(coroutineContext) ?: return@launch
            // A StateFlow never completes, so this only exits by cancellation. The callback does
            // not suspend, so each value is delivered in full even under collectLatest.
            sharedFlow.collectLatest { result ->
                iResidentCallback?.onEventCallback(result)
            }
            // Reached only if collection returns normally; cancellation leaves through an
            // exception before this line.
            error("SharedFlow never completes, this call should never return.")
        }
    }

    fun <T> executeResidentFlow(
        scope: CoroutineScope,
        suspendFunction: (CoroutineContext) -> Flow<T>?,
        iResidentCallback: IResidentCallback<T>?,
        flowOperator: FLOW_OPERATOR = FLOW_OPERATOR.COLLECT_LATEST
    ): Job {
        // Collection runs on Dispatchers.IO, so the callback fires on a background thread and UI
        // work must be moved to the main thread.
        return scope.launch(Dispatchers.IO) {
            when (flowOperator) {
                FLOW_OPERATOR.COLLECT_LATEST -> {
                    val sharedFlow = suspendFunction(coroutineContext) ?: return@launch
                    sharedFlow.collectLatest { result ->
                        iResidentCallback?.onEventCallback(result)
                    }
                }

                FLOW_OPERATOR.DISTINCT_UNTIL_CHANGED -> {
                    val sharedFlow = suspendFunction(coroutineContext) ?: return@launch
                    // Drops consecutive equal values: emissions true, true, false reach the
                    // callback as true, false.
                    val distinctFlow = sharedFlow.distinctUntilChanged()
                    distinctFlow.collect { result ->
                        iResidentCallback?.onEventCallback(result)
                    }
                }

            }
        }
    }

    fun setAutoUploadPaused(activity: FragmentActivity, isPaused: Boolean, fileTransferTypeItem: FileTransferTypeItem, callback: IThreadComplete?) {
        // Tied to the activity's lifecycle, so the work is cancelled if the activity is destroyed
        // first. Nothing happens, and the callback is not called, unless the activity is a
        // BaseToolbarActivity with a non-null control.
        activity.lifecycleScope.launch(Dispatchers.Main.immediate) {
            val autoUploadControl =
                (activity as? BaseToolbarActivity)?.getAutoUploadControl(false)
            if (autoUploadControl != null) {
                val type =
                    TransferStatusManagerAutoUpload.convertFileTransferTypeToTaskType(
                        fileTransferTypeItem
                    )
                val settings = Settings()
                // Task type 0 is the album auto upload, 1 the folder auto upload
                if (isPaused) {
                    // A type other than 0 or 1 leaves both flags unchanged but is still passed to
                    // pauseAutoUpload.
                    when (type) {
                        0 -> {
                            settings.autoUpload.album.isPaused = true
                        }

                        1 -> {
                            settings.autoUpload.folder.isPaused = true
                        }
                    }

                    autoUploadControl.pauseAutoUpload(type)
                    // Only pausing shows a toast; resuming is silent.
                    Toast.makeText(
                        activity,
                        R.string.autouplod_has_been_paused,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    when (type) {
                        0 -> {
                            settings.autoUpload.album.isPaused = false
                        }

                        1 -> {
                            settings.autoUpload.folder.isPaused = false
                        }
                    }
                    autoUploadControl.resumeAutoUpload(type)
                }

                // Called after the control has been updated, with the same item that was passed
                // in.
                callback?.onCompleted(fileTransferTypeItem)
            }
        }
    }
}
