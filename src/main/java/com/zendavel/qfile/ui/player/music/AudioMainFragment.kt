/*
 * Builds its view in code as a bare frame with the content-container id, and puts the list
 * fragment into it once. showFileActionBottomSheet resets and refills the page's action model,
 * then shows the sheet as a child fragment.
 */
package com.zendavel.qfile.ui.player.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialog
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionViewModel

/**
 * The music screen's page: it holds the play list ([AudioListViewFragment]) and opens the file
 * actions of a track; the action sheet works on the files of this page's [FileActionViewModel].
 */
class AudioMainFragment : Fragment() {
    /**
     * Scoped to this fragment, so it lives as long as this page and survives configuration
     * changes.
     */
    private val fileActionVm: FileActionViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.content_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only on a first creation: after a restore the fragment manager brings the list fragment
        // back itself, and replacing it again would discard the restored one for a fresh list.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(view.id, AudioListViewFragment())
                .commit()
        }
    }

    fun showFileActionBottomSheet(file: FileItem) {
        // Cleared first so task data from an earlier action does not carry over into this sheet.
        fileActionVm.clearTaskData()
        fileActionVm.setFiles(listOf(file))
        // Shown on the child fragment manager with no tag, so each call adds a new sheet.
        FileActionBottomSheetDialog().apply {
            arguments = Bundle().apply {
                // The args are put under the args class's name as the bundle key.
                putParcelable(FileActionBottomSheetDialogArgs::class.java.name, FileActionBottomSheetDialogArgs())
            }
        }.show(childFragmentManager, null)
    }
}
