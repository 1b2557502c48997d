package com.zendavel.qfile.ui.main.cloud.home

import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.ui.base.BaseToolbarActivity

/** An open request of the recent list: images are shown, other files get the action sheet. */
internal fun openTask(task: ObjectTask.Open, fragment: CloudRecentFileFragment) {
    OpenTaskAction(task, fragment).invoke()
}

/** A download was queued: the activity's download service starts the waiting tasks. */
internal suspend fun taskExecuteSuccess(activity: BaseToolbarActivity) {
    DownloadCheckTask(activity).run()
}
