package com.zendavel.qfile.ui.action.encrypt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.BaseFileTaskVm

/** The encrypt form: password, rule for existing files and whether the originals are replaced. */
class EncryptViewModel : BaseFileTaskVm() {
    val encryptPassword = MutableLiveData<String?>()
    val duplicateRule = MutableLiveData<DuplicatedRule>(DuplicatedRule.Overwrite)
    val isEncryptAndReplaceOriginalFile = MutableLiveData(false)
    val isShowPassword = MutableLiveData(false)

    val isLoading: LiveData<Boolean> = loading
    val checkTaskResultEvent: LiveEvent<Triple<String, FileTask, String>> = taskResultEvent

    /** Replacing the originals means they are not kept. */
    fun executeTask(task: FileTask.Encrypt) {
        task.password = encryptPassword.value.orEmpty()
        task.rules = duplicateRule.value
        task.keepFile = isEncryptAndReplaceOriginalFile.value != true
        runTask(task)
    }
}
