/*
 * Holds the shared state for a cloud object action flow. Callers fill objList, sourceFolder,
 * folderLevel and actionTask, then call publishTask to emit the task through
 * taskDataPreparedEvent, wrapped in an Event. The no-argument publishTask requires the task to
 * report its data as prepared.
 */
package com.zendavel.qfile.ui.cloudaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.lanmetro.base.uiv2.login.vm.Event
import java.io.File

class ObjectActionViewModel : ViewModel() {

    internal val isLoading = MutableLiveData<Boolean>()
    fun isLoading(): MutableLiveData<Boolean> = isLoading

    /**
     * Created on first access and bound to viewModelScope, so its coroutines are cancelled when
     * this ViewModel is cleared.
     */
    val taskExecuteModel by lazy { ExecuteObjectActionModel(viewModelScope) }
    val openAfterDownloadEvent = LiveEvent<File>()

    var objList: List<CloudObject> = emptyList()
    var sourceFolder = CloudObject()
    var folderLevel = listOf<Path>()
    var actionTask: ObjectTask? = null

    private val taskEvent = MutableLiveData<Event<ObjectTask>>()
    val taskDataPreparedEvent: LiveData<Event<ObjectTask>> = taskEvent

    fun publishTask() = publishTask(true)

    fun publishTask(checkDataPrepare: Boolean) {
        actionTask?.let {
            // With checkDataPrepare false the task is published unconditionally; with true it is
            // published only once isDataPrepare() returns true. A null actionTask publishes
            // nothing.
            if (!checkDataPrepare
                || checkDataPrepare && it.isDataPrepare()
            ) {
                taskEvent.value = Event(it)
            }
        }
    }

    /**
     * sourceFolder and folderLevel are left as they are.
     */
    fun clearTaskData() {
        objList = emptyList()
        actionTask = null
    }


}
