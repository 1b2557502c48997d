/*
 * A full-screen dialog that shows a cloud folder picker for a pending copy or move. The inner
 * fragment reads the objects, start folder and folder path from an ObjectActionViewModel shared
 * with the dialog host. On confirm it stores the chosen folder as the task's destination,
 * publishes the task and steps back. A null or other task type, or cancelling, closes every dialog
 * instead.
 */
package com.zendavel.qfile.ui.cloudaction

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.ui.main.cloud.SelectCloudFolderFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import com.lanmetro.debugtools.DebugLog

class SelectCloudFolderDialog: QBU_FullScreenToolbarDialogFragment() {

    override fun createInitialFragment(): Fragment {
        return FileActionSelectCloudFolderFragment()
    }

    override fun showUpAtRoot(): Boolean {
        return true
    }

    class FileActionSelectCloudFolderFragment: SelectCloudFolderFragment() {

        // Shared with the dialog host so the pending action task is visible here
        private val actionVm: ObjectActionViewModel by viewModels({
            findDialogHost().dialogHostFragment
        })

        /**
         * Uses the first object in objList, and first() throws on an empty list, so objList must
         * be filled before the picker reads this.
         */
        override val targetQid: String get() {
            return actionVm.objList.first().qid
        }

        override val startFolder: CloudObject get() {
            return actionVm.sourceFolder
        }

        override val folderLevel: List<Path> get() {
            return  actionVm.folderLevel
        }

        override fun onConfirm(selectFolder: CloudObject) {
            DebugLog.log("selected folder : ${selectFolder.name}")
            when (val task = actionVm.actionTask) {
                is ObjectTask.Copy -> {
                    // The destination is set before publishTask, so the published task already
                    // carries the chosen folder.
                    task.destination = selectFolder
                    actionVm.publishTask()
                    findDialogHost().navigateUp()
                }
                is ObjectTask.Move -> {
                    task.destination = selectFolder
                    actionVm.publishTask()
                    findDialogHost().navigateUp()
                }
                else -> {
                    onCancel()
                }
            }
        }

        override fun onCancel() {
            findDialogHost().popAllDialog()
        }


        override fun showRecycleBin(): Boolean = true
    }


    companion object {
        const val REQUEST_KEY = "Request select folder"
        const val KeyFolderSelected = "Selected Folder"
    }

}
