/*
 * Holds the extract form's values as LiveData for the layout. executeTask hands the task to
 * runTask unchanged, so the target folder, rules and archive path held here are not copied into it
 * by this class. Loading and the password toggle are exposed through functions as mutable
 * LiveData, so the layout can write them.
 */
package com.zendavel.qfile.ui.action.extract

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.action.extract.ExtractPathPolicy
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.BaseFileTaskVm

/** The extract form: archive, target folder, what to do with existing files and archive paths. */
class ExtractViewModel : BaseFileTaskVm() {
    val mUnzipDestPath = MutableLiveData<String?>()
    val mUnzipFileFullPathName = MutableLiveData<String?>()
    val ruleOverwrite = MutableLiveData<DuplicatedRule>(DuplicatedRule.Overwrite)
    val ruleExtractPaths = MutableLiveData(ExtractPathPolicy.RULE_EXTRACT_PATHS)
    private val showPassword = MutableLiveData(false)

    val checkTaskResultEvent: LiveEvent<Triple<String, FileTask, String>> = taskResultEvent

    fun isLoading(): MutableLiveData<Boolean> = loading

    fun isShowPassword(): MutableLiveData<Boolean> = showPassword

    fun executeTask(task: FileTask.Extract) = runTask(task)
}
