/*
 * Folder picker that reports the chosen path to the parent fragment manager as a fragment result,
 * then pops itself off the back stack. Both the result key and the bundle key are
 * Result::class.java.name. Args are optional; when they are absent, both filters are false.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Parcelable
import androidx.core.os.bundleOf
import com.zendavel.qfile.common.LocalStorageHelper
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import kotlinx.parcelize.Parcelize

class SelectLocalFolderFragment : BaseSelectLocalFolderFragment() {

    override var grantSDRootPermission: Boolean = false
    override val showDefaultButton: Boolean = true

    val args: Args? by ParcelableLazyArgumentNullable(Args::class.java.name) {arguments}

    /**
     * Evaluated once, on first access; missing args give false.
     */
    override val filterInternal by lazy {
        args?.filterInternal?:false
    }

    override val filterExternal by lazy {
        args?.filterExternal?:false
    }

    override fun doHasStoragePermission(selectPath: String) {
        val result = Result(selectPath)
        // The result is set before the pop, so it is stored for the caller's listener even as this
        // fragment leaves.
        parentFragmentManager.setFragmentResult(Result::class.java.name,  bundleOf(Result::class.java.name to result))
        findManageFragmentHost().popBackStack()
    }

    override fun doOnDefaultBtnClick() {
        // The default button skips folder selection and returns the default download path.
        val result = Result(LocalStorageHelper.getDefaultDownloadPath())
        parentFragmentManager.setFragmentResult(Result::class.java.name,  bundleOf(Result::class.java.name to result))
        findManageFragmentHost().popBackStack()
    }
    /**
     * The args must be stored in the bundle under Args::class.java.name, because that is the key
     * the delegate reads.
     */
    @Parcelize
    data class Args ( val filterInternal: Boolean = false, val filterExternal: Boolean = false): Parcelable

    @Parcelize
    data class Result(val selectPath: String): Parcelable

}
