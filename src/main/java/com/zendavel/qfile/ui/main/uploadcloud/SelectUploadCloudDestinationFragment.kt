/*
 * Lets the user pick a cloud folder as the upload target and reports the choice as a fragment
 * result. Arguments arrive as a Parcelable Args in the bundle. On confirm, a Result with the
 * chosen folder and the current folder level goes to the parent fragment manager, then the host
 * pops back.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import android.os.Parcelable

import androidx.core.os.bundleOf

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.ui.main.cloud.SelectCloudFolderFragment
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument

import kotlinx.parcelize.Parcelize

class SelectUploadCloudDestinationFragment : SelectCloudFolderFragment() {

    @Parcelize
    data class Args(val targetQid: String,
                    val startFolder: CloudObject? = null, val crtFolderLevel:List<Path> = emptyList()) : Parcelable

    @Parcelize
    data class Result(val targetQid: String, val selectFolder: CloudObject,val newFolderLevel: List<Path>):Parcelable

    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    override val targetQid: String
        get() = args.targetQid
    /**
     * Without a start folder, browsing begins at a CloudObject built from the target id alone.
     */
    override val startFolder: CloudObject
        get() = args.startFolder ?: CloudObject(args.targetQid)
    override val folderLevel: List<Path>
        get() = args.crtFolderLevel

    override fun onConfirm(selectFolder: CloudObject) {
        val result = Result(args.targetQid, selectFolder, vm.contents.folderLevel.value!!)
        // The result key and the bundle entry both use Result's class name, and listeners must use
        // the same key.
        parentFragmentManager.setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to result))
        findManageFragmentHost().popBackStack()
    }

    override fun onCancel() {
        findManageFragmentHost().popBackStack()
    }

    override fun showRecycleBin(): Boolean {
        return false
    }

}
