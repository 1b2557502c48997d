package com.zendavel.qfile.ui.main.upload

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.common.ext.isParenPathOf
import com.zendavel.qfile.common.ext.parsePath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.main.filebrowser.SelectRemoteFolderFragment
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

class SelectUploadDestinationFragment : SelectRemoteFolderFragment() {
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override val targetServerID: String get() {
        return args.targetServerId
    }

    override val startPath: FileItem? get() {
        return args.startFolder
    }

    override fun getFragmentSubtitle(): String? {
        return if (!args.showServerNameAsSubtitle) {
            null
        } else {
            val server = ServerConnectionManager.getServer(args.targetServerId)
            server?.name
        }
    }

    override fun onConfirm(selectFolder: FileItem) {
        val currentPath = selectFolder.parentPath?.toMutableList() ?: mutableListOf<Path>()
        currentPath.add(selectFolder.path)
        val currentPathString = currentPath.toPathString()
        val current = currentPathString.parsePath()
        var prohibit = false
        args.prohibitPaths?.let { prohibitedPaths ->
            for (str in prohibitedPaths) {
                val prohibitedPathString = str.parsePath()
                if (args.parentAndChildAreIncludingInProhibitCheck) {
                    if (prohibitedPathString.isParenPathOf(current) ||
                        current.isParenPathOf(prohibitedPathString)
                    ) {
                        prohibit = true
                        break
                    }
                } else {
                    if (current == prohibitedPathString) {
                        prohibit = true
                        break
                    }
                }
            }
        }
        if (prohibit) {
            MessageDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        MessageDialog.MessageArg::class.java.name,
                        MessageDialog.MessageArg(
                            titleRes = args.prohibitTitleRes,
                            messageRes = args.prohibitMessageRes,
                            isCancelable = true
                        )
                    )
                }
            }.show(childFragmentManager, null)
        } else {
            setFragmentResult(
                Result::class.java.name,
                bundleOf(
                    Result::class.java.name to Result(
                        targetServerId = args.targetServerId,
                        selectFolder = selectFolder
                    )
                )
            )
            findManageFragmentHost().popBackStack()
        }
    }

    override fun onCancel() {
        findManageFragmentHost().popBackStack()
    }

    override fun showQfilingSpaceRecyclingFolderHint(): Boolean {
        return args.showQflingHint
    }

    override fun showRecycleBin(): Boolean {
        return false
    }

    override fun allowSelectNasRoot(): Boolean {
        return args.allowSelectNasRoot
    }

    @Parcelize
    data class Args(
        val targetServerId: String,
        val startFolder: FileItem? = null,
        val prohibitPaths: List<String>? = null,
        @StringRes val prohibitTitleRes: Int = 0,
        @StringRes val prohibitMessageRes: Int = 0,
        val parentAndChildAreIncludingInProhibitCheck: Boolean = true,
        val showQflingHint: Boolean = false,
        val showServerNameAsSubtitle: Boolean = false,
        val allowSelectNasRoot: Boolean = false
    ) : Parcelable

    @Parcelize
    data class Result(
        val targetServerId: String,
        val selectFolder: FileItem
    ) : Parcelable
}
