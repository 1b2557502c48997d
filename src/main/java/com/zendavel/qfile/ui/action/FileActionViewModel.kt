package com.zendavel.qfile.ui.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.lanmetro.base.uiv2.login.vm.Event

/**
 * The files a user picked and the [FileTask] being filled in for them. Screens share it with the
 * file-action dialogs they open (the dialogs take the parent's instance); a task whose data is
 * prepared is published through [taskDataPreparedEvent] for the screen to run on
 * [taskExecuteModel].
 */
class FileActionViewModel : ViewModel() {

    internal val isLoading = MutableLiveData<Boolean>()

    /** Created on first use and tied to viewModelScope, so its work ends when this is cleared. */
    val taskExecuteModel by lazy { ExecuteBrowserActionModel(viewModelScope) }

    private var selectedFiles: List<FileItem> = emptyList()
    val files: List<FileItem>
        get() = selectedFiles

    fun setFiles(files: List<FileItem>) {
        selectedFiles = files
    }

    @set:JvmName("assignActionTask")
    var actionTask: FileTask? = null

    fun setActionTask(task: FileTask?) {
        actionTask = task
    }

    /** Local path of the pair folder that the edit-pair-folder action opens. */
    var editPairFolderLocalPath: String = ""

    private val taskEvent = MutableLiveData<Event<FileTask>>()
    val taskDataPreparedEvent: LiveData<Event<FileTask>> = taskEvent

    private val finishEvent = MutableLiveData<Event<Pair<FileTask, FileAction.Status>>>()

    /** A task that a dialog ran to its end itself (compress, encrypt, unlock ...), with its status. */
    val taskExecuteFinishEvent: LiveData<Event<Pair<FileTask, FileAction.Status>>> = finishEvent

    /** By default a task is published only once its data is prepared. */
    fun publishTask() = publishTask(true)

    /** With checkDataPrepare false the task is published as it is; a null actionTask publishes nothing. */
    fun publishTask(checkDataPrepare: Boolean) {
        actionTask?.let {
            if (!checkDataPrepare || it.isDataPrepare()) {
                taskEvent.value = Event(it)
            }
        }
    }

    /** Tells the screen that the current task ended with [status]. */
    fun markTaskSuccessEvent(status: FileAction.Status) {
        actionTask?.let {
            finishEvent.value = Event(it to status)
        }
    }

    fun clearTaskData() {
        selectedFiles = emptyList()
        actionTask = null
    }
}
