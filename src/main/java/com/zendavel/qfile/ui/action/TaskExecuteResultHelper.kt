package com.zendavel.qfile.ui.action

import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.base.BaseToolbarActivity

/** Hands the tasks that go on on the NAS to the file-action service, which follows them. */
object TaskExecuteResultHelper {

    /**
     * Each entry is (server id, task, NAS task id), submitted in list order; without the service
     * nothing is submitted. With [submitAll] false only the first entry goes.
     */
    suspend fun addCheckResultTask(
        activity: BaseToolbarActivity,
        checkResultList: List<Triple<String, FileTask, String>>,
        submitAll: Boolean
    ) {
        val service = activity.getFileAction() ?: return
        val list = if (submitAll) checkResultList else checkResultList.take(1)
        for ((serverId, task, pid) in list) {
            service.submitTask(serverId, task, pid)
        }
    }
}
