/*
 * Bottom-sheet menu for one share link. The menu and its visible entries come from parcelled Args.
 * A click on re-share, delete or detail dismisses the sheet and posts a Result that carries the
 * same link and the clicked id.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.os.Parcelable
import android.view.MenuItem
import androidx.annotation.MenuRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomMenuDialogFragment
import com.lanmetro.debugtools.DebugLog
import kotlinx.parcelize.Parcelize

class LinksControlBottomSheetDialog: QBU_BaseBottomMenuDialogFragment() {
    @Parcelize
    data class Args(
        val item: ShareLinkItem,
        @MenuRes val menuId: Int,
        val linkType: Int

    ): Parcelable
    @Parcelize
    data class Result(
        val item: ShareLinkItem,
        val selectId: Int
    ): Parcelable
    override fun getMenuId(): Int = linksArgs.menuId
    override fun getDisplayMenuItemIdList(): List<Int>? {
            // linkType 0 returns null; any other value, such as 1, lists only the re-share and
            // detail ids.
            return if(linksArgs.linkType == 0) {
                null
            } else {
                listOf(R.id.main_share_re_share, R.id.detail)
            }
        }
    /**
     * Args is read lazily under its class name, and the supplier throws IllegalStateException when
     * the fragment has no arguments.
     */
    private val linksArgs: Args by ParcelableLazyArgument<Args>(Args::class.java.name, {
        arguments?: throw IllegalStateException("Fragment $this has null arguments")
    })
    override fun onMenuClick(item: MenuItem) {
        when(item.itemId){
            R.id.main_share_re_share,
            R.id.main_share_delete,
            R.id.detail ->{
                dismiss()
                // The request key and the bundle key are both the Result class name, so a listener
                // must use that name to receive the result.
                setFragmentResult(Result::class.java.name, bundleOf(
                    Result::class.java.name to Result(
                        linksArgs.item,
                        item.itemId
                    )
                ))
            }
            else -> {
                DebugLog.log("id not defined in menu list = ${item.itemId}")
            }
        }
    }
}
