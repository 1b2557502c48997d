/*
 * Shows a details screen for one file or folder inside a full-screen toolbar dialog. The outer
 * dialog creates the inner fragment and hands it its own arguments bundle. The fragment reads a
 * parcelled FileDetailDialogArgs holding the FileItem from that bundle. When the view is created,
 * it fills data-binding fields for name, icon, type label, date, path, size and owner from the
 * item. For folders the size, and for remote folders also the date and owner, arrive later from a
 * lifecycle-scoped coroutine, either through a server API session or by walking local files on the
 * IO dispatcher.
 */
package com.zendavel.qfile.ui.action

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.common.ext.extension
import com.zendavel.qfile.common.ext.getLengthRecursive
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.databinding.FileDetailBinding
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import java.io.File
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

class FileDetailFullScreenDialog : QBU_FullScreenToolbarDialogFragment() {
    override fun showUpAtRoot(): Boolean {
        return true
    }

    /**
     * The inner fragment gets this dialog's own bundle, so callers must store FileDetailDialogArgs
     * in it under that class's name; requireArguments throws if no bundle was set.
     */
    override fun createInitialFragment(): Fragment {
        return FileDetailDialog::class.createInstance().apply {
            arguments = this@FileDetailFullScreenDialog.requireArguments()
        }
    }

    class FileDetailDialog : QBU_BaseFragment() {
        @Parcelize
        data class FileDetailDialogArgs(
            var file: FileItem
        ) : Parcelable

        /**
         * Resolved lazily on first access, keyed by the args class's full name; reading it while
         * arguments are null throws IllegalStateException.
         */
        val args: FileDetailDialogArgs by ParcelableLazyArgument<FileDetailDialogArgs>(FileDetailDialogArgs::class.java.name) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }

        /**
         * Assigned in onCreateView, so it must not be touched before the view exists.
         */
        lateinit var binding: FileDetailBinding

        override fun createConfig(builder: Config.Builder): Config.Builder {
            return builder
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            binding = FileDetailBinding.inflate(inflater, container, false).apply {
                // Binding the view's lifecycle owner lets the layout's bound values refresh while
                // the view lives.
                lifecycleOwner = viewLifecycleOwner
            }
            return binding.root
        }

        override fun doOnViewCreated(contentRoot: View, savedInstanceState: Bundle?) {
            findToolbarOwner().apply {
                setHomeAsUp(true)
                setTitle(getString(R.string.details))
            }
            val file = args.file
            binding.includeFileItem.tvTitle.text = file.name
            binding.includeFileItem.ivFolder.setImageResource(args.file.type.defaultIconRes)
            binding.includeFileItem.tvTitle.isSingleLine = false
            binding.type = file.type.toString()
            // For example, a file named "report.pdf" gives "pdf " followed by the file string,
            // while a name with no extension gives the file string alone.
            val typeStr = when (file.type) {
                is Type.Folder -> getString(R.string.str_type_folder)
                else -> {
                    val ext = file.name.extension()
                    (if (ext.isNotEmpty()) "$ext " else "") + getString(R.string.str_type_file)
                }
            }
            binding.type = typeStr
            //set date
            val attr = file.attr
            // Recent entries show their recorded event time under a title matching how the file
            // was touched; any other item shows its modified time, or blank when attr is null.
            if (attr is Attrs.RecentFile) {
                if (attr.recentType == RecentType.Deleted) binding.size = ""
                val timeTitle = when (attr.recentType) {
                    RecentType.Opened -> {
                        R.string.opened_time
                    }
                    RecentType.Deleted -> {
                        R.string.deleted_time
                    }
                    RecentType.Uploaded -> {
                        R.string.uploaded_time
                    }
                }
                binding.recordTimeTitle = getString(timeTitle)
                binding.recordDate = attr.recordTime.toFormatDate()
            } else {
                binding.modifiedDate = attr?.formattedModifiedTime ?: ""
            }
            //set src path
            val srcFolderStr = if (attr !is Attrs.RecentFile || attr.doPathRefined) {
                ApiConst.refineVirtualPath(
                    requireContext(),
                    args.file.fullDisplayPathStringWithRealPathInfo.parentPath()
                )
            } else {
                (args.file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(args.file.path) }
                    .toPathString(withRealPathInfo = true)
            }
            binding.path = srcFolderStr
            //set size
            if (file.isFolder) {
                // Placeholder that stays if no size is later obtained.
                binding.size = "--"
                // Runs in the fragment's lifecycleScope, so pending queries are cancelled when
                // that lifecycle ends.
                lifecycleScope.launch {
                    if (file.source is Source.Remote) {
                        // Null when there is no main server or no session, and then every remote
                        // call below is skipped.
                        val api = ServerConnectionManager.qfileMainServer?.let {
                            QfileApplication.sessionModel.obtainSessionAsync(it.uniqueID)
                                ?.await()?.session?.let { session -> QfileApi.createApi(session) }
                        }
                        //set modified date & owner when category bit 16 is set
                        if (args.file.category.hasBits(16)) {
                            // A child coroutine, so this lookup runs alongside the folder-size
                            // query instead of before it.
                            launch {
                                api?.list?.getFile(
                                    (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }
                                        .toPathString()
                                )?.let {
                                    (it as? CgiResult.Success)?.data?.let { item ->
                                        binding.modifiedDate = item.attr?.modifiedTime?.toFormatDate() ?: ""
                                        // This coroutine suspends while awaiting the session
                                        // first, so the synchronous owner assignment at the end of
                                        // doOnViewCreated has already run and this server value
                                        // replaces it.
                                        binding.owner = item.attr?.owner ?: ""
                                    }

                                }
                            }
                        }
                        // Only a Success result sets the size; a failure or null result leaves
                        // "--".
                        api?.list?.getFolderSize(
                            (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }
                                .toPathString()
                        )?.let {
                            (it as? CgiResult.Success)?.data?.let { info ->
                                binding.size = info.getInfoString(requireContext())
                            }
                        }
                    } else {
                        // The recursive length sum over the folder runs on the IO dispatcher; the
                        // byte count is then formatted back in the launching coroutine.
                        binding.size = withContext(Dispatchers.IO) {
                            (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }
                                .toPathString()
                                .let { File(it) }.getLengthRecursive()
                        }.toSizeString(context)
                    }
                }
            } else {
                // Files show the size from attr, or blank when attr or its size is missing.
                binding.size = attr?.fileSize?.toSizeString(context) ?: ""
            }
            binding.owner = file.attr?.owner ?: ""
        }

        override fun doOnViewDestroyed() {
        }

        override fun doOnBackPress(): Boolean {
            return false
        }
    }
}
