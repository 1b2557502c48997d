/*
 * Opens a recent object according to its type: images go to the fragment's photo viewer, folders
 * are ignored, and anything else goes to the object action sheet.
 */
package com.zendavel.qfile.ui.main.cloud.home

import com.zendavel.cloud.data.type
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.ui.cloudaction.ObjectActionBottomSheetDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionDestinations

internal class OpenTaskAction(
    private val openTask: ObjectTask.Open,
    private val fragment: CloudRecentFileFragment
) {
    fun invoke() {
        val `object` = openTask.obj
        when (`object`.type) {
            is Type.File.Image -> fragment.openPhoto(`object`)
            is Type.Folder -> {}
            else -> {
                // The object list is set before navigating, so the action dialog opened next works
                // on this one object.
                fragment.objActionVm.objList = listOf(openTask.obj)
                ObjectActionDestinations.showObjectActionRootDialog(
                    ObjectActionBottomSheetDialog.Args(startAction = 2L)
                ).let { fragment.dialogHost.navigateTo(it) }
            }
        }
    }
}
