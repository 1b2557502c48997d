/*
 * Shows a single-select list of two content sources and reports the pick to its parent through the
 * fragment result API. Each row carries its source code as the attached value. Because
 * confirmOnSelect returns true, the pick goes to onConfirm, which dismisses the dialog and posts a
 * Result parcel under the Result class name. Cancelling finishes the host activity.
 */
package com.zendavel.qfile.ui.openbyintent.get_content

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList
import kotlinx.parcelize.Parcelize

/**
 * List of options for where to get content from.
 */
class SelectGetContentActionDialog : BaseSelectListDialog() {
    /**
     * The dialog cannot be dismissed by an outside tap, so it closes only through a pick or a
     * cancel.
     */
    override var cancelOnTouchOutside = false

    override fun isSingleSelect(): Boolean = true

    /**
     * This order sets the row order, with NAS first and then the download folder.
     */
    private val itemList = listOf<Int>(FROM_NAS, FROM_DOWNLOADFOLDER)

    override fun initData(vm: CommonDialogVm) {
        vm.title.value = getString(R.string.str_select_file_import)
        vm.negativeBtnText.value = getString(R.string.cancel)

        setSelectList(itemList) {
            // Only FROM_NAS gets the literal label "NAS". Any other code gets the localized
            // download-folder label, and both start unselected.
            return@setSelectList if (it == FROM_NAS) {
                QBU_SelectableList.Data("NAS", false, attached = it)
            } else {
                QBU_SelectableList.Data(getString(R.string.qbu_download_folder), false, attached = it)
            }
        }
    }

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        dismiss()
        // An attached value that is not one of the two codes posts no result.
        when(attached as? Int){
            FROM_NAS -> {
                setFragmentResult(
                    Result::class.java.name,
                    bundleOf(
                        Result::class.java.name to Result(
                            type = FROM_NAS,
                        )
                    )
                )
            }
            FROM_DOWNLOADFOLDER -> {
                setFragmentResult(
                    Result::class.java.name,
                    bundleOf(
                        Result::class.java.name to Result(
                           type = FROM_DOWNLOADFOLDER,
                        )
                    )
                )
            }
        }
    }

    /**
     * This ends the whole get-content request without setting any result here.
     */
    override fun onCancel() {
        activity?.finish()
    }

    override fun confirmOnSelect(): Boolean = true

    /**
     * Parcelable so it can travel in the result Bundle, where HandleGetContentFragment reads it
     * back with the same class-name key.
     */
    @Parcelize
    data class Result(
        val type: Int,
    ) : Parcelable

    companion object {
        /**
         * These codes are both the list entries and the Result.type values read by
         * HandleGetContentFragment.
         */
        const val FROM_NAS = 0
        const val FROM_DOWNLOADFOLDER = 1
    }
}
