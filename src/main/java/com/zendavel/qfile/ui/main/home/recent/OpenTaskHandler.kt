/*
 * Routes an open request by file type. Audio, image and video files open in the fragment's own
 * viewers, and folders are ignored. Any other type becomes a download-then-open-with-other task,
 * shown in the file action dialog.
 */
package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations

internal class OpenTaskHandler(
    private val openTask: FileTask.Open,
    private val fragment: RemoteRecentFileFragment
) {
    fun handle() {
        // Folders fall into the empty branch, so opening one here does nothing.
        when (openTask.file.type) {
            is Type.File.Audio -> fragment.openAudio(openTask.file)
            is Type.File.Image -> fragment.openPhoto(openTask.file)
            is Type.File.Video -> fragment.openVideo(openTask.file)
            is Type.Folder -> { }
            else -> {
                val task = FileTask.DownloadThenOpenWithOther(openTask.file)
                val destId = FileActionDestinations.showFileActionRootDialog(
                    FileActionBottomSheetDialogArgs(task)
                )
                fragment.dialogHost.navigateTo(destId)
            }
        }
    }
}
