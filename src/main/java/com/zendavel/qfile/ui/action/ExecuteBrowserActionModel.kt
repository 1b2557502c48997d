package com.zendavel.qfile.ui.action

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.backgroundtask.FileTaskExecutor
import com.zendavel.qfile.model.media.multizone.RenderDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the file tasks that a browsing screen publishes, one at a time, on the NAS of the given
 * server (through [FileTaskExecutor]) and tells the screen the outcome through its events: a
 * success event of the task's kind, a background task to follow (tasks the NAS answers with a
 * task id) or a snack message for a failure.
 */
class ExecuteBrowserActionModel(
    val scope: CoroutineScope,
    private val executor: FileTaskExecutor = FileTaskExecutor()
) {

    private val _taskProgress = MutableLiveData<Boolean>()
    val taskLoading: LiveData<Boolean> = _taskProgress.toLiveData()

    /** Tasks that go on on the NAS: (server id, task, NAS task id). */
    val checkTaskResultEvent = LiveEvent<List<Triple<String, FileTask, String>>>()

    val triggerDownloadServiceEvent = LiveEvent<FileTask.Download>()
    val openEvent = LiveEvent<FileTask.Open>()
    val openParentFolderEvent = LiveEvent<FileTask.OpenParentFolder>()
    val streamToEvent = LiveEvent<StreamToData>()
    val refreshEvent = LiveEvent<Unit>()
    val emptySuccessEvent = LiveEvent<FileTask.EmptyRecycle>()
    val recoverSuccessEvent = LiveEvent<FileTask.Recover>()
    val renameSuccessEvent = LiveEvent<FileTask.Rename>()
    val createFolderSuccessEvent = LiveEvent<FileTask.CreateFolder>()
    val ejectSuccessEvent = LiveEvent<FileTask.Eject>()
    val lockShareFolderSuccessEvent = LiveEvent<FileTask.LockShareFolder>()

    /** The folders whose favourite mark changed, and whether they were added. */
    val myFavoriteFolderChangeEvent = LiveEvent<Pair<List<FileItem>, Boolean>>()

    val showErrorDialogEvent = LiveEvent<Pair<FileTask, Int>>()
    val showSnackBarEvent = LiveEvent<SnackInfo>()

    private var runningJob: Job? = null

    data class SnackInfo(
        val task: FileTask,
        @StringRes val message: Int,
        @StringRes val actionMessage: Int = 0
    )

    /** Media files to play on a DLNA renderer of the NAS. */
    data class StreamToData(val files: List<FileItem>, val device: RenderDevice?)

    fun streamTo(files: List<FileItem>, device: RenderDevice) {
        streamToEvent.value = StreamToData(files, device)
    }

    /**
     * A task while another runs is dropped. Every run, also a failed or cancelled one, sets
     * taskLoading back to false.
     */
    fun executeTask(task: FileTask, serverUniqueID: String?) {
        if (runningJob?.isActive == true) return
        runningJob = scope.launch {
            _taskProgress.value = true
            doTask(task, serverUniqueID)
        }.apply {
            invokeOnCompletion {
                _taskProgress.postValue(false)
            }
        }
    }

    fun cancelRunning() {
        runningJob?.cancel()
        runningJob = null
    }

    private suspend fun doTask(task: FileTask, serverUniqueID: String?) {
        // tasks that the screen carries out itself
        when (task) {
            is FileTask.Open -> {
                openEvent.value = task
                return
            }
            is FileTask.OpenParentFolder -> {
                openParentFolderEvent.value = task
                return
            }
            else -> {}
        }
        val result = serverUniqueID?.let { executor.execute(task, it) }
        if (result == null) {
            showSnackBarEvent.value = SnackInfo(task, R.string.connection_failed, R.string.retry)
            return
        }
        val pid = (result.extra as? FileActionResult)?.pid.orEmpty()
        when (result.status) {
            is FileAction.Status.Success, is FileAction.Status.Processing -> onSuccess(task, serverUniqueID, pid)
            is FileAction.Status.PermissionDenied ->
                showSnackBarEvent.value = SnackInfo(task, R.string.str_permission_denied)
            is FileAction.Status.FileNotExist ->
                showSnackBarEvent.value = SnackInfo(task, R.string.str_file_not_found)
            is FileAction.Status.RemoteFolderQuotaOrPermissionError ->
                showSnackBarEvent.value = SnackInfo(task, R.string.you_do_not_have_the_correct_permission_storage_full)
            is FileAction.Status.RemoteServerConnectFail ->
                showSnackBarEvent.value = SnackInfo(task, R.string.connection_failed, R.string.retry)
            else -> showSnackBarEvent.value = SnackInfo(task, failureMessage(task))
        }
    }

    private fun onSuccess(task: FileTask, serverUniqueID: String, pid: String) {
        // a task the NAS runs in the background is followed by the background-task list
        if (pid.isNotEmpty()) {
            checkTaskResultEvent.value = listOf(Triple(serverUniqueID, task, pid))
            return
        }
        when (task) {
            is FileTask.Rename -> renameSuccessEvent.value = task
            is FileTask.CreateFolder -> createFolderSuccessEvent.value = task
            is FileTask.Recover -> recoverSuccessEvent.value = task
            is FileTask.EmptyRecycle -> emptySuccessEvent.value = task
            is FileTask.Eject -> ejectSuccessEvent.value = task
            is FileTask.LockShareFolder -> lockShareFolderSuccessEvent.value = task
            is FileTask.AddMyFavorite -> myFavoriteFolderChangeEvent.value = task.folders to true
            is FileTask.RemoveMyFavorite -> myFavoriteFolderChangeEvent.value = task.folders to false
            is FileTask.Download -> triggerDownloadServiceEvent.value = task
            else -> refreshEvent.value = Unit
        }
    }

    @StringRes
    private fun failureMessage(task: FileTask): Int = when (task) {
        is FileTask.Rename -> R.string.failed_to_rename_files
        is FileTask.CreateFolder -> R.string.failed_to_create_a_folder
        is FileTask.Copy -> R.string.failed_to_copy_files
        is FileTask.Move -> R.string.failed_to_move_files
        is FileTask.Delete -> R.string.failed_to_delete_files
        is FileTask.Recover -> R.string.failed_to_recover_files
        is FileTask.EmptyRecycle -> R.string.failed_to_empty_recycle_bin
        else -> R.string.qcl_fail
    }
}
