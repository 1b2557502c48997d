/*
 * Holds the state of a space action: the chosen spaces, the pending task, a loading flag and a
 * one-shot event that hands a ready task to observers. Callers set actionTask, then call
 * publishTask, and clearTaskData resets both fields.
 */
package com.zendavel.qfile.ui.cloudaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.model.backgroundtask.SpaceTask
import com.lanmetro.base.uiv2.login.vm.Event

class SpaceActionViewModel: ViewModel() {

    var spaceList: List<CloudSpace> = emptyList()

    var actionTask: SpaceTask? = null

    private val loading = MutableLiveData<Boolean>()
    fun isLoading() = loading

    private val taskEvent = MutableLiveData<Event<SpaceTask>>()
    val taskDataPreparedEvent: LiveData<Event<SpaceTask>> = taskEvent

    /**
     * Lazy, so the model is built once on first use and gets viewModelScope.
     */
    val taskExecuteModel: ExecuteSpaceActionModel by lazy {
        ExecuteSpaceActionModel(viewModelScope)
    }

    @JvmOverloads
    fun publishTask(checkDataPrepare: Boolean = true) {
        val task = actionTask ?: return
        // With false the task is always sent; with true, only once isDataPrepare() holds. Setting
        // value needs the main thread.
        if (!checkDataPrepare || checkDataPrepare && task.isDataPrepare()) {
            taskEvent.value = Event(task)
        }
    }

    fun clearTaskData() {
        // The loading flag and the last event are left as they are.
        spaceList = emptyList()
        actionTask = null
    }
}
