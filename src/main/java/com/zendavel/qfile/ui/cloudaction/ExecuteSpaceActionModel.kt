/*
 * Runs one space task at a time on the given coroutine scope and turns its outcome into LiveData
 * signals for the UI. executeTask records the task and launches doTask. A completion handler then
 * clears the loading flag and the current task, so a new task is accepted only after the previous
 * job finishes or is cancelled. doTask maps the executor's result status to a result event, a
 * rename event or a snackbar message.
 */
package com.zendavel.qfile.ui.cloudaction

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.cloud.action.ObjectAction.Status
import com.zendavel.qfile.model.backgroundtask.SpaceTask
import com.zendavel.qfile.model.backgroundtask.SpaceTaskExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExecuteSpaceActionModel(
    val scope: CoroutineScope
) {
    /**
     * Held so cancelRunning can cancel it; cancellation still runs the completion handler
     * registered in executeTask.
     */
    private var runningJob: Job? = null
    private val executor: SpaceTaskExecutor = SpaceTaskExecutor()
    /**
     * Non-null while a job is running, and checked by executeTask to ignore calls made in that
     * time.
     */
    private var currentTask: SpaceTask? = null

    private val _taskProgress = MediatorLiveData<Boolean>()
    val taskLoading: LiveData<Boolean> = _taskProgress.toLiveData()
    val checkTaskResultEvent = LiveEvent<List<SpaceTaskExecutor.TaskResult>>()
    val renameSuccessEvent = LiveEvent<SpaceTask.Rename>()

    @Deprecated("use showSnackBarEvent as replacement")
    val showErrorToastEvent = LiveEvent<Pair<SpaceTask, Int>>()
    val showErrorDialogEvent = LiveEvent<Pair<SpaceTask, Int>>()
    val showSnackBarEvent = LiveEvent<SnackInfo>()

    fun executeTask(task: SpaceTask, qid: String) {
        // A second call while a task is pending is dropped silently, not queued.
        if (currentTask != null) return
        currentTask = task
        runningJob = scope.launch {
            _taskProgress.value = true
            doTask(task = task, qid = qid)
        }

        // This runs on normal completion, failure or cancellation alike, so the loading flag and
        // the guard are reset in every case.
        runningJob?.invokeOnCompletion {
            _taskProgress.value = false
            currentTask = null
        }
    }

    fun cancelRunning() {
        runningJob?.cancel()
        runningJob = null
    }

    private suspend fun doTask(
        task: SpaceTask,
        qid: String
    ) {
        // A null result from the executor produces no event at all.
        executor.execute(task, qid)?.let { result ->
            when (result.status) {
                is Status.Success -> {
                    checkTaskResultEvent.value = listOf(result)
                    if(task is SpaceTask.Rename){
                        renameSuccessEvent.value = task
                    }
                }
                is Status.PermissionDenied -> {
                    showSnackBarEvent.value = SnackInfo(task, R.string.str_permission_denied)
                }
                is Status.FileNotExist -> {
                    showSnackBarEvent.value = SnackInfo(task, R.string.str_file_not_found)
                }
                else -> {
                    // Other failure statuses show a message only for renames; any other task type
                    // ends with no UI signal.
                    if (task is SpaceTask.Rename) {
                        showSnackBarEvent.value = SnackInfo(task, R.string.failed_to_rename_space)
                    }
                }
            }
        }
    }

    data class SnackInfo(
        val task: SpaceTask,
        @StringRes val message: Int,
        @StringRes val actionMessage: Int = 0
    )
}
