/*
 * Keeps the form's choices in LiveData, starting at normal level, zip format and
 * add-and-overwrite. They are copied into the Compress task right before the base class runs it.
 * Loading and the NAS background-task event come from the base class.
 */
package com.zendavel.qfile.ui.action.compress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.data.file.action.compress.CompressFormat
import com.zendavel.qfile.data.file.action.compress.CompressLevel
import com.zendavel.qfile.data.file.action.compress.CompressUpdateMode
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.BaseFileTaskVm

/** The compress form: archive name, folder, level, format and update mode. */
class CompressViewModel : BaseFileTaskVm() {
    val zipFilePath = MutableLiveData<String?>()
    val zipFileName = MutableLiveData<String>("")
    val compressLevel = MutableLiveData(CompressLevel.LEVEL_NORMAL)
    val compressFormat = MutableLiveData(CompressFormat.FORMAT_ZIP)
    val compressUpdateMode = MutableLiveData(CompressUpdateMode.MODE_ADD_OVERWRITE)

    val isLoading: LiveData<Boolean> = loading
    val checkTaskResultEvent: LiveEvent<Triple<String, FileTask, String>> = taskResultEvent

    fun executeTask(task: FileTask.Compress) {
        // A null name goes in as empty; a null level, format or mode stays null on the task.
        task.compressName = zipFileName.value.orEmpty()
        task.level = compressLevel.value?.value
        task.format = compressFormat.value?.value
        task.updateMode = compressUpdateMode.value?.value
        runTask(task)
    }
}
