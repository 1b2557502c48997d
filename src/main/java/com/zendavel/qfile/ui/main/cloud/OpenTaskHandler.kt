/*
 * Routes an open request for a cloud object by its type. Images go to the fragment's photo viewer
 * and folders are browsed into. Any other type opens the object action sheet with that object as
 * the only target.
 */
package com.zendavel.qfile.ui.main.cloud

import com.zendavel.cloud.data.type
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.ui.cloudaction.ObjectActionBottomSheetDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionDestinations

internal class OpenTaskHandler(
    private val openTask: ObjectTask.Open,
    private val fragment: ObjectBrowserFragment,
) {
    fun handleOpenTask() {
        when (openTask.obj.type) {
            is Type.File.Image -> {
                fragment.openPhoto(openTask.obj)
            }
            is Type.Folder -> {
                fragment.openFolder(openTask.obj)
            }
            else -> {
                // This is set before navigating, so the list already holds only this object when
                // the dialog is shown.
                fragment.objActionVm.objList = listOf(openTask.obj)
                fragment.dialogHost.navigateTo(
                    ObjectActionDestinations.showObjectActionRootDialog(
                        ObjectActionBottomSheetDialog.Args(null, false, 2L)
                    )
                )
            }
        }
    }
}
