/*
 * Submits each entry of a prepared list as a file task through the activity's file action, in list
 * order, and does nothing if the activity has no file action.
 */
package com.zendavel.qfile.ui.main.folder

import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.base.BaseToolbarActivity

internal class FolderBaseFileActionSubmitter(
    private val activity: BaseToolbarActivity,
    private val checkResultList: List<Triple<String, FileTask, String>>

) {
    suspend fun run() {
        activity.getFileAction()?.run {
            for (result in checkResultList) {
                this.submitTask(result.first, result.second, result.third)
            }
        }
    }
}
