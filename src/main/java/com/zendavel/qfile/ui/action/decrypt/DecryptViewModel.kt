/*
 * Keeps the password and the rule for existing files, Overwrite by default, and copies both into
 * the Decrypt task just before the base class runs it. Loading and the NAS background-task event
 * are the base class's, given here as getter methods.
 */
package com.zendavel.qfile.ui.action.decrypt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.BaseFileTaskVm

/** The decrypt form: password and rule for existing files. */
class DecryptViewModel : BaseFileTaskVm() {
    val decryptPassword = MutableLiveData<String?>()
    private val duplicateRule = MutableLiveData<DuplicatedRule>(DuplicatedRule.Overwrite)

    fun getDuplicateRule(): MutableLiveData<DuplicatedRule> = duplicateRule

    fun isLoading(): LiveData<Boolean> = loading

    fun getCheckTaskResultEvent(): LiveEvent<Triple<String, FileTask, String>> = taskResultEvent

    fun executeTask(task: FileTask.Decrypt) {
        // A missing password goes in as empty.
        task.password = decryptPassword.value.orEmpty()
        task.rules = duplicateRule.value
        runTask(task)
    }
}
