package com.zendavel.qfile.ui.action

import android.os.Parcelable
import android.view.MenuItem
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomMenuDialogFragment
import kotlinx.parcelize.Parcelize

/**
 * Lists the upload sources of the menu in [Args] (under the argument "upload action args"). The
 * picked item's id goes back to the page that opened it, under the request and bundle key
 * "upload menu result"; the page starts the upload from that source.
 */
class UploadMenuBottomSheetDialog : QBU_BaseBottomMenuDialogFragment() {

    @Parcelize
    data class Args(val menuRes: Int) : Parcelable

    private val args: Args by lazy {
        BundleCompat.getParcelable(requireArguments(), "upload action args", Args::class.java)!!
    }

    override fun getMenuId(): Int = args.menuRes

    override fun onMenuClick(item: MenuItem) {
        setFragmentResult("upload menu result", bundleOf("upload menu result" to item.itemId))
    }
}
