package com.zendavel.qfile.ui.main.cloud

import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.cloud.ObjectBrowserFragment.Companion.updateTopNotificationView

/** An open request of the object list: images are shown, folders entered, others get the action sheet. */
internal fun onOpenTaskRequested(task: ObjectTask.Open, fragment: ObjectBrowserFragment) {
    OpenTaskHandler(task, fragment).handleOpenTask()
}

/** A download was queued: the activity's download service starts the waiting tasks. */
internal suspend fun onTaskExecuteSuccess(activity: BaseToolbarActivity) {
    DownloadCheckTrigger(activity).triggerDownloadCheck()
}

/** Shows the space warning ([titleRes], [hintRes], [iconRes]) on top of the list, or hides it. */
internal fun updateTopErrorView(
    fragment: ObjectBrowserFragment,
    titleRes: Int,
    hintRes: Int,
    iconRes: Int,
    showUi: Boolean,
    backgroundColorRes: Int,
) {
    fragment.updateTopNotificationView(titleRes, hintRes, iconRes, showUi, backgroundColorRes)
}

/** While the list is resumed: changes of the folder on screen (uploads, actions) refresh it. */
internal suspend fun ObjectBrowserFragment.observeVmStateWhileResumed() {
    PathEventCollection(this).collectPathEvents()
}
