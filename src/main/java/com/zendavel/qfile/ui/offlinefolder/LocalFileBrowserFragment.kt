/*
 * Shows device folders through the shared file browser and carries out the item sheet's actions on
 * the device's file system. Each FileItem becomes a java.io.File built from its full path. The
 * sheet's prepared tasks arrive as events from fileActionVm, close the action mode and are then
 * handled by runTask. A folder opens inside the browser, any other file goes out in an ACTION_VIEW
 * intent, and sharing offers the files' content Uris in a chooser. After a rename or a delete, the
 * list reloads.
 */
package com.zendavel.qfile.ui.offlinefolder

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.sdcard.QCL_Uri
import java.io.File
import kotlinx.parcelize.Parcelize

/**
 * The device's folders on the offline page: folders open in the list, files in another app.
 * The breadcrumb shows below the top level. The item sheet's open, share, rename and delete
 * are carried out on the device.
 */
open class LocalFileBrowserFragment : BaseFileBrowserFragment(), QBU_RecycleView.OnItemInfoClickListener {

    /** [startFolder]: the folder shown first; the download folder when null. */
    @Parcelize
    data class Args(val startFolder: FileItem? = null) : Parcelable

    /**
     * Read using the Args class name as the key; when no arguments were set it is null, and the
     * list starts at the download folder.
     */
    private val args: Args?
        get() = arguments?.getParcelable(Args::class.java.name)

    /**
     * The factory passes the start folder with folderIsRoot false, so a given folder opens below
     * the storage root rather than as the top level.
     */
    override val vm: LocalFileBrowserViewModel by viewModels {
        object : ViewModelProvider.NewInstanceFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LocalFileBrowserViewModel(args?.startFolder, false) as T
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle; the action mode ends before the task runs.
        fileActionVm.taskDataPreparedEvent.observe(viewLifecycleOwner, EventObserver { task ->
            actionMode().finish()
            runTask(task)
        })
    }

    private fun FileItem.file() = File(fullPathList().toPathString())

    /** The sheet's tasks that apply to device files. */
    private fun runTask(task: FileTask) {
        // Tasks other than open, send, rename and delete are ignored here.
        when (task) {
            is FileTask.Open -> onItemOpen(task.file)
            is FileTask.SendMultiple -> send(task.files.map { it.file() })
            is FileTask.Rename -> {
                val from = task.file.file()
                val to = File(from.parentFile, task.newName)
                // If a file with the target name already exists, the rename counts as failed
                // without being tried, so renameTo never replaces another file; either way the
                // list is refreshed.
                if (to.exists() || !from.renameTo(to)) Toast.makeText(requireContext(), R.string.failed_to_rename_files, Toast.LENGTH_SHORT).show()
                contents.refresh(false)
            }
            is FileTask.Delete -> {
                // map tries every file before all checks the results, so one failure does not stop
                // the other deletions; any false shows a single toast.
                if (!task.files.map { it.file().deleteRecursively() }.all { it }) Toast.makeText(requireContext(), R.string.failed_to_delete_files, Toast.LENGTH_SHORT).show()
                contents.refresh(false)
            }
            else -> {}
        }
    }

    override fun onItemOpen(file: FileItem) {
        if (file.type is Type.Folder) {
            super.onItemOpen(file)
            return
        }
        val local = File(file.fullPathList().toPathString())
        // Any exception while building the Uri or starting the activity, such as no app for the
        // type, shows a toast instead.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(QCL_Uri.fromFile(local, requireContext(), intent), QfileApplication.MimeTypes.getMimeType(local.name))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show()
        }
    }

    /** Shares the files through content Uris: one with ACTION_SEND, several with ACTION_SEND_MULTIPLE. */
    private fun send(files: List<File>) {
        val intent = Intent(if (files.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE)
        val uris = ArrayList(files.map { QCL_Uri.fromFile(it, requireContext(), intent) })
        intent.type = files.singleOrNull()?.let { QfileApplication.MimeTypes.getMimeType(it.name) } ?: "*/*"
        if (files.size == 1) intent.putExtra(Intent.EXTRA_STREAM, uris[0]) else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        startActivity(Intent.createChooser(intent, getString(R.string.str_send_a_copy)))
    }

    /** The item sheet of a device file. */
    override fun OnItemInfoClick(position: Int, view: View?, attached: Any?) {
        // A row whose attached value is not a FileItem is ignored; otherwise old task data is
        // cleared and the sheet opens for that one file.
        val file = attached as? FileItem ?: return
        fileActionVm.clearTaskData()
        fileActionVm.setFiles(listOf(file))
        dialogHost.navigateTo(FileActionDestinations.showFileActionRootDialog(FileActionBottomSheetDialogArgs()))
    }
}
