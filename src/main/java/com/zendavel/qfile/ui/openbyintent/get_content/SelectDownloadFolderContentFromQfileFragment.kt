/*
 * Returns the chosen local files to the app that asked for content, and starts browsing at the
 * download folder. On confirm, each FileItem's parent segments plus its own path become a File.
 * QCL_Uri.fromFile turns that File into a Uri, using the result intent. Several files go into a
 * ClipData with EXTRA_ALLOW_MULTIPLE set, and a single file goes into the intent's data. The
 * activity then sets RESULT_OK with that intent and finishes.
 */
package com.zendavel.qfile.ui.openbyintent.get_content

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.ui.main.filebrowser.BaseSelectLocalFileFragment
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.common.library.sdcard.QCL_Uri
import java.io.File

/**
 * Represent local file system and select contents provided by Qfile`s folder.
 * and use this fragment`s last selected content as final result.
 */
class SelectDownloadFolderContentFromQfileFragment : BaseSelectLocalFileFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getActivityRootView(this)?.setBackgroundResource(R.color.qbu_backgroundColor)
    }

    override fun onConfirmSelect(selectFiles: List<FileItem>) {
        val intent = Intent()
        // Only two or more files take the ClipData path, and exactly one file goes to intent.data.
        if (selectFiles.size > 1) {
            var data: ClipData? = null
            selectFiles.forEach {
                val uri = QCL_Uri.fromFile(
                    File(
                        it.parentPath.orEmpty().toMutableList().apply {
                            add(it.path)
                        }.toPathString()
                    ),
                    requireContext(),
                    intent
                )
                // The first Uri creates the ClipData with the label "Paths" and no MIME types, and
                // each later Uri is appended as another item.
                if (data == null){
                    data = ClipData(
                        "Paths", emptyArray(),
                        ClipData.Item(uri)
                    )
                }else{
                    data!!.addItem(ClipData.Item(uri))
                }
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true)
            intent.clipData = data
        } else {
            // An empty list makes first() throw NoSuchElementException, so this branch expects
            // exactly one file.
            val item = selectFiles.first()
            intent.data = QCL_Uri.fromFile(
                File(
                    item.parentPath.orEmpty().toMutableList().apply {
                        add(item.path)
                    }.toPathString()
                ),
                requireContext(),
                intent
            )
        }

        activity?.apply {
            // setResult runs before finish so that the caller receives this intent as the result.
            setResult(Activity.RESULT_OK, intent)
        }
        activity?.finish()
    }

    override fun useDownloadFolderAsRootFolder(): Boolean {
        // select start folder is download folder for qfile in local file system.
        return true
    }
}
