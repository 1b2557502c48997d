package com.zendavel.qfile.ui.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.backgroundtask.FileTaskExecutor
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.wrapper2.login.process.SessionModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The view model of a file-action form (compress, extract, encrypt, decrypt): runs the filled-in
 * task on the app's main server, reports its status through [stateUpdate] and, when the NAS goes
 * on with it in the background, the (server id, task, NAS task id) to follow through
 * [taskResultEvent].
 */
abstract class BaseFileTaskVm(private val executor: FileTaskExecutor = FileTaskExecutor()) : ViewModel() {

    protected val loading = MutableLiveData(false)
    protected val taskResultEvent = LiveEvent<Triple<String, FileTask, String>>()

    private val _stateUpdate = MutableLiveData<Event<FileAction.Status>>()
    val stateUpdate: LiveData<Event<FileAction.Status>> = _stateUpdate

    private var job: Job? = null

    protected open fun serverId(): String = SessionModel.getInstance().appMainServerId.value

    /** A task while another runs is dropped; no session counts as a failed connection. */
    protected fun runTask(task: FileTask) {
        if (job?.isActive == true) return
        job = viewModelScope.launch {
            loading.value = true
            val serverId = serverId()
            val result = executor.execute(task, serverId)
            var status = result?.status ?: FileAction.Status.RemoteServerConnectFail
            if (status is FileAction.Status.Processing) status = FileAction.Status.Success
            val pid = (result?.extra as? FileActionResult)?.pid.orEmpty()
            if (status is FileAction.Status.Success && pid.isNotEmpty()) {
                taskResultEvent.value = Triple(serverId, task, pid)
            } else if (status is FileAction.Status.Success) {
                // done already: the folders it changed are told now, as the task service tells them of a followed task
                FileActionService.infoOf(task)?.let { FileActionService.notifyFolders(task, it) }
            }
            // loading ends before the status: a page that closes on Success stops observing it
            loading.value = false
            _stateUpdate.value = Event(status)
        }.apply {
            invokeOnCompletion { loading.postValue(false) }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
