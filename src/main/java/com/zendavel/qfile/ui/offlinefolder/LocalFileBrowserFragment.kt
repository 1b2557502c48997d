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
import com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserFragment
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.sdcard.QCL_Uri
import java.io.File
import kotlinx.parcelize.Parcelize

/**
 * The device's folders on the offline page: folders open in the list, files in another app.
 * The breadcrumb shows below the top level.
 */
open class LocalFileBrowserFragment : BaseFileBrowserFragment(), QBU_RecycleView.OnItemInfoClickListener {

    /** [startFolder]: the folder shown first; the download folder when null. */
    @Parcelize
    data class Args(val startFolder: FileItem? = null) : Parcelable

    private val args: Args?
        get() = arguments?.getParcelable(Args::class.java.name)

    override val vm: LocalFileBrowserViewModel by viewModels {
        object : ViewModelProvider.NewInstanceFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LocalFileBrowserViewModel(args?.startFolder, false) as T
        }
    }

    override fun onItemOpen(file: FileItem) {
        if (file.type is Type.Folder) {
            super.onItemOpen(file)
            return
        }
        val local = File(file.fullPathList().toPathString())
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(QCL_Uri.fromFile(local, requireContext(), intent), QfileApplication.MimeTypes.getMimeType(local.name))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show()
        }
    }

    override fun OnItemInfoClick(position: Int, view: View?, attached: Any?) {}
}
