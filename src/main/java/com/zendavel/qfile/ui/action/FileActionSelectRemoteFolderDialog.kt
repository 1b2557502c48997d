/*
 * A full-screen dialog lets the user pick a remote folder as the destination of a pending file
 * action. That action sits in a FileActionViewModel shared with the dialog host fragment. The
 * inner fragment uses the kind of task to choose its start folder and its hints. On confirm it
 * turns away a destination that equals a source's folder or lies inside a source folder. Copy and
 * Move then either ask for a duplicate rule, whose result comes back through the child fragment
 * manager listener, or publish at once. Encrypt stores the target, and Extract hands the folder
 * back as a fragment result.
 */
package com.zendavel.qfile.ui.action

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.parent
import com.zendavel.qfile.data.file.supportRename
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.backgroundtask.FileTask.Copy
import com.zendavel.qfile.model.backgroundtask.FileTask.Encrypt
import com.zendavel.qfile.model.backgroundtask.FileTask.Extract
import com.zendavel.qfile.model.backgroundtask.FileTask.Move
import com.zendavel.qfile.ui.main.filebrowser.SelectRemoteFolderFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import com.lanmetro.debugtools.DebugLog

class FileActionSelectRemoteFolderDialog : QBU_FullScreenToolbarDialogFragment() {
    companion object {
        /**
         * The Extract branch of onConfirm sets a result under this key on the host manager, with
         * the chosen FileItem under KeyFolderSelected.
         */
        const val REQUEST_KEY = "Request select folder"
        const val KeyFolderSelected = "Selected Folder"
    }

    override fun showUpAtRoot() = true

    override fun createInitialFragment(): Fragment = FileActionSelectRemoteFolder()

    class FileActionSelectRemoteFolder : SelectRemoteFolderFragment() {
        // The view model is scoped to the dialog host fragment, so the task set up before this
        // dialog opened is the same object this fragment mutates and publishes.
        private val actionVm
                by viewModels<FileActionViewModel>(ownerProducer = {
                    findDialogHost().dialogHostFragment
                })

        override val targetServerID: String get() {
            // With no main server id, the target server id falls back to an empty string.
            return QfileApplication.sessionModel.appMainServerId.value ?: ""
        }

        override val startPath: FileItem? get() {
            // Copy, Move and Encrypt start from their first file and Extract from its compressed
            // file, so those task file lists must be non-empty. Any other task yields null.
            return when (val actionTask = actionVm.actionTask) {
                is Copy -> actionTask.files.first()
                is Move -> actionTask.files.first()
                is Encrypt -> actionTask.files.first()
                is Extract -> actionTask.compressFile
                else -> null
            }?.let { item ->
                // Items of type 8192 start from the folder kept in their extra
                if (item.belongTo(8192)) item.extra as? FileItem else item.parent
            }
        }

        // The hint is hidden for Copy, Move and Extract, and shown for Encrypt and every other
        // task type.
        override fun showQfilingSpaceRecyclingFolderHint() = when (actionVm.actionTask) {
            is Copy, is Move, is Extract -> false
            else -> true
        }

        override fun showRecycleBin() =
            true

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // This receives the rule picked in ChooseDuplicatedRuleDialog, shown from onConfirm.
            // Only Copy and Move store it, publish and close; other task types ignore it. Tying
            // the listener to viewLifecycleOwner drops it when the view is destroyed.
            childFragmentManager.setFragmentResultListener("request to select user prefer duplicate rule", viewLifecycleOwner) { _, bundle ->
                val duplicatedRule = bundle.getParcelable<DuplicatedRule>("select_duplicate_rule")
                when (val actionTask = actionVm.actionTask) {
                    is Copy -> {
                        actionTask.duplicatedRule = duplicatedRule
                        actionVm.publishTask()
                        findDialogHost().navigateUp()
                    }
                    is Move -> {
                        actionTask.duplicatedRule = duplicatedRule
                        actionVm.publishTask()
                        findDialogHost().navigateUp()
                    }
                    else -> {

                    }
                }
            }
        }


        override fun onConfirm(selectFolder: FileItem) {
            //Copy or Move cannot move into itself.
            val destPath = (selectFolder.parentPath?.toMutableList() ?: mutableListOf()).apply{ add(selectFolder.path) }.toPathString()
            DebugLog.log( "selected path : $destPath")

            // Both flags build up over every selected file, so a single conflicting file blocks
            // the whole action.
            var sameFolder = false
            var includeSubFolder = false
            actionVm.files.forEach {
                val sourceFolderPath = (it.parentPath?.toMutableList() ?: mutableListOf()).apply{ add(it.path) }.toPathString()
                val sourceParentPath = sourceFolderPath.parentPath()

                if(it.isFolder){
                    DebugLog.log("sourceFolder path : $sourceFolderPath")
                    if ( destPath == sourceFolderPath) {
                        //選取的路徑 跟 來源相同
                        DebugLog.log( "source parent same as destFolder!")
                        sameFolder = true
                    } else if (destPath.startsWith(sourceFolderPath) && destPath.replaceFirst(sourceFolderPath , "" ).startsWith("/")) {
                        //選取的路徑 是 來源的子目錄
                        DebugLog.log( "select Folder is sub folder of sourceFolder")
                        includeSubFolder = true
                    } else if (sourceParentPath == destPath) {
                        //選取的路徑 跟 來源相同
                        DebugLog.log( "same Folder!")
                        sameFolder = true
                    }
                }else{
                    // A plain file only conflicts when the destination is its own parent folder.
                    DebugLog.log("sourceFolder parent path : ${sourceParentPath}")
                    if (sourceParentPath == destPath) {
                        //選取的路徑 跟 來源相同
                        DebugLog.log( "same Folder!")
                        sameFolder = true
                    }
                }
            }

            // Both conflicts show the same message and leave the dialog open, so the user can pick
            // again.
            if (sameFolder) {
                Toast.makeText(context, getString(R.string.source_same), Toast.LENGTH_SHORT).show()
            } else if (includeSubFolder) {
                Toast.makeText(context, getString(R.string.source_same), Toast.LENGTH_SHORT).show()
            } else {
                when (val actionTask = actionVm.actionTask) {
                    is Copy -> {
                        // The destination is stored before the rule dialog opens, so the listener
                        // in onViewCreated can publish a complete task.
                        actionTask.destination = selectFolder
                        if (actionTask.duplicatedRule == null) {
                            // The rule dialog is shown in childFragmentManager, the same manager
                            // the listener watches. supportRename comes only from the first file's
                            // source.
                            ChooseDuplicatedRuleDialog().apply {
                                arguments = Bundle().apply {
                                    putParcelable(ChooseDuplicatedRuleDialog.Args::class.java.name, ChooseDuplicatedRuleDialog.Args(
                                        supportRename = actionTask.files.first().source.supportRename()
                                    ))
                                }
                            }.show(childFragmentManager, null)
                        } else {
                            actionVm.publishTask()
                            findDialogHost().navigateUp()
                        }
                    }
                    is Move -> {
                        actionTask.destination = selectFolder
                        if (actionTask.duplicatedRule == null) {
                            ChooseDuplicatedRuleDialog().apply {
                                arguments = Bundle().apply {
                                    putParcelable(ChooseDuplicatedRuleDialog.Args::class.java.name, ChooseDuplicatedRuleDialog.Args(
                                        supportRename = actionTask.files.first().source.supportRename()
                                    ))
                                }
                            }.show(childFragmentManager, null)
                        } else {
                            actionVm.publishTask()
                            findDialogHost().navigateUp()
                        }
                    }
                    is Encrypt -> {
                        // Encrypt only records the target and navigates up; publishTask is not
                        // called here.
                        actionTask.target = selectFolder
                        findDialogHost().navigateUp()
                    }
                    is Extract -> {
                        findDialogHost().run {
                            // The folder goes to the host manager rather than into the task, so
                            // whoever listens for REQUEST_KEY decides what Extract does with it.
                            hostManager?.setFragmentResult(REQUEST_KEY, bundleOf(KeyFolderSelected to selectFolder))
                            navigateUp()
                        }
                    }
                    else -> onCancel()
                }
            }
        }

        override fun onCancel() {
            // Cancelling pops every dialog in the host, not only this folder picker.
            findDialogHost().popAllDialog()
        }
    }
}
