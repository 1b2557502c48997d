/*
 * Runs one object task at a time on the given coroutine scope, hands it to an ObjectTaskExecutor
 * and turns the result into one-shot LiveEvents for the UI to observe. executeTask takes the
 * single slot in currentTask and raises the loading flag. doTask then maps the result status and
 * the task type to either a success event or a SnackInfo. When the job finishes or is cancelled, a
 * completion handler frees the slot and clears the loading flag.
 */
package com.zendavel.qfile.ui.cloudaction

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cloud.MultiOperationError
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.cloud.action.ObjectAction
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.model.backgroundtask.ObjectTaskExecutor
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExecuteObjectActionModel(val scope: CoroutineScope) {

    private val executor = ObjectTaskExecutor()

    /**
     * Written only inside executeTask's job and its completion handler; observers read it through
     * taskLoading.
     */
    private val _taskProgress = MediatorLiveData<Boolean>()
    val taskLoading: LiveData<Boolean> = _taskProgress.toLiveData()

    /**
     * Set on every Success with a one-element list, before the task-specific success event fires.
     */
    val checkTaskResultEvent = LiveEvent<List<ObjectTaskExecutor.TaskResult>>()

    val triggerDownloadServiceEvent = LiveEvent<ObjectTask.Download>()
    val openEvent = LiveEvent<ObjectTask.Open>()
    val refreshEvent = LiveEvent<Unit>()
    val emptySuccessEvent = LiveEvent<ObjectTask.EmptyRecycle>()
    val copyEvent = LiveEvent<ObjectTask.Copy>()
    val moveEvent = LiveEvent<ObjectTask.Move>()
    val itemRemovedEvent = LiveEvent<List<CloudObject>>()
    val createFolderSuccessEvent = LiveEvent<ObjectTaskExecutor.TaskResult>()
    val renameSuccessEvent = LiveEvent<ObjectTask.Rename>()
    /**
     * Typed Any, but doTask only ever posts a CloudObject or a CloudSpace here.
     */
    val openParentFolderEvent = LiveEvent<Any>()

    @Deprecated("use showSnackBarEvent as replacement")
    val showErrorToastEvent = LiveEvent<Pair<ObjectTask, Int>>()
    val showErrorDialogEvent = LiveEvent<Pair<ObjectTask, Int>>()
    val showSnackBarEvent = LiveEvent<SnackInfo>()

    /**
     * Non-null while a task runs, and it is the guard in executeTask, so any call made in the
     * meantime is dropped rather than queued.
     */
    private var currentTask: ObjectTask? = null

    private var runningJob: Job? = null

    /**
     * message is a string resource id, or -1 when the text comes from messageString; actionMessage
     * defaults to 0 and is never set in this class.
     */
    data class SnackInfo(
        val task: ObjectTask,
        @StringRes val message: Int,
        val messageString: QBU_AndroidResourceString? = null,
        @StringRes val actionMessage: Int = 0
    )

    /**
     * qid is passed to the executor unchanged. A second call while a Copy runs, for example, does
     * nothing and shows no message.
     */
    fun executeTask(task: ObjectTask, qid: String) {
        if (currentTask == null) {
            currentTask = task
            runningJob = scope.launch {
                // LiveData.setValue must run on the main thread, so the scope is expected to
                // dispatch there.
                _taskProgress.value = true
                doTask(task, qid)
            }.apply {
                // The handler runs on normal completion, on an exception and on cancellation, so
                // the slot and the loading flag are always reset once the job ends.
                invokeOnCompletion {
                    currentTask = null
                    _taskProgress.value = false
                }
            }
        }
    }

    /**
     * Only cancels the job. currentTask is reset later, by the completion handler registered in
     * executeTask.
     */
    fun cancelRunning() {
        runningJob?.cancel()
        runningJob = null
    }

    private suspend fun doTask(task: ObjectTask, qid: String) {
        // A null result fires no event; only the completion handler then clears the loading flag.
        val taskResult = executor.execute(task, qid) ?: return
        when (taskResult.status) {
            is ObjectAction.Status.Success -> {
                checkTaskResultEvent.value = listOf(taskResult)
                when (task) {
                    is ObjectTask.CreateFolder -> {
                        createFolderSuccessEvent.value = taskResult
                    }
                    is ObjectTask.Rename -> {
                        renameSuccessEvent.value = task
                    }
                    is ObjectTask.Copy -> {
                        copyEvent.value = task
                    }
                    is ObjectTask.Move -> {
                        moveEvent.value = task
                    }
                    is ObjectTask.EmptyRecycle -> {
                        emptySuccessEvent.value = task
                    }
                    is ObjectTask.Recycle -> {
                        // Recycle, Delete and Recover all report their objList through
                        // itemRemovedEvent, so the list can drop those items.
                        itemRemovedEvent.value = task.objList
                    }
                    is ObjectTask.Delete -> {
                        itemRemovedEvent.value = task.objList
                    }
                    is ObjectTask.Recover -> {
                        itemRemovedEvent.value = task.objList
                    }
                    is ObjectTask.Download -> {
                        triggerDownloadServiceEvent.value = task
                    }
                    is ObjectTask.OpenParentFolder -> {
                        // extra is untyped; any other value means a successful task triggers no
                        // navigation.
                        if (taskResult.extra is CloudObject || taskResult.extra is CloudSpace) {
                            openParentFolderEvent.value = taskResult.extra
                        }
                    }
                    is ObjectTask.Open -> {
                        openEvent.value = task
                    }
                    else -> {}
                }
            }
            is ObjectAction.Status.PermissionDenied -> {
                showSnackBarEvent.value = SnackInfo(task, R.string.str_permission_denied)
            }
            is ObjectAction.Status.QuotaLimitExceeded -> {
                // A Download that runs out of space gets the out-of-space message, while every
                // other task gets the quota message.
                val errorMessage = when (task) {
                    is ObjectTask.Download -> R.string.str_out_of_space
                    else -> R.string.quota_limit_exceeded
                }
                showSnackBarEvent.value = SnackInfo(task, errorMessage)
            }
            is ObjectAction.Status.FileNotExist -> {
                showSnackBarEvent.value = SnackInfo(task, R.string.str_file_not_found)
            }
            is ObjectAction.Status.Failure -> {
                when(task) {
                    is ObjectTask.EmptyRecycle -> {
                        showSnackBarEvent.value = SnackInfo(task, R.string.failed_to_empty_recycle_bin)
                    }
                    is ObjectTask.Copy -> {
                        var message: QBU_AndroidResourceString? = null
                        val extra = taskResult.extra
                        if (extra is List<*>) {
                            // The as? cast turns entries that are not a MultiOperationError into a
                            // non-match, so one matching error code anywhere in the list is
                            // enough.
                            val hasLimitedFilesError = extra.any { (it as? MultiOperationError)?.code == "space_quota_not_enough" }
                            message = if (hasLimitedFilesError) {
                                // The hint's two format arguments are both filled with the same
                                // storage string.
                                QBU_AndroidResourceString.create(R.string.cloud_file_access_limited_hint, intArrayOf(R.string.myqnapcloud_storage, R.string.myqnapcloud_storage))
                            } else {
                                QBU_AndroidResourceString.create(R.string.failed_to_copy_files)
                            }
                        }
                        // Covers an extra that is not a List, such as null, so Copy always ends up
                        // with a message.
                        if (message == null) {
                            message = QBU_AndroidResourceString.create(R.string.failed_to_copy_files)
                        }
                        // -1: the text is taken from messageString
                        showSnackBarEvent.value = SnackInfo(task, -1, message)
                    }
                    is ObjectTask.CreateFolder -> {
                        showSnackBarEvent.value = SnackInfo(task, R.string.failed_to_create_a_folder)
                    }
                    is ObjectTask.Delete -> {
                        showSnackBarEvent.value = SnackInfo(task, R.string.failed_to_delete_files)
                    }
                    is ObjectTask.Move -> {
                        showSnackBarEvent.value = SnackInfo(task, R.string.failed_to_move_files)
                    }
                    is ObjectTask.Recover -> {
                        showSnackBarEvent.value = SnackInfo(task, R.string.failed_to_recover_files)
                    }
                    is ObjectTask.Rename -> {
                        showSnackBarEvent.value = SnackInfo(task, R.string.failed_to_rename_files)
                    }
                    else -> {}
                }
            }
            else -> {
                // Any other status shows a message only for Rename; all other tasks end silently.
                if (task is ObjectTask.Rename) {
                    showSnackBarEvent.value = SnackInfo(task, R.string.qcl_fail_to_rename)
                }
            }
        }
    }
}
