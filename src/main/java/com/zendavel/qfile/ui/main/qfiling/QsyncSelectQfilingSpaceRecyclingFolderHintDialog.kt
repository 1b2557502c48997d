/*
 * Shows a recycling-folder hint before a qsync target is chosen, and confirming passes the
 * FileItem from Args back to the caller as a fragment result. Cancelling only dismisses, so the
 * caller receives no result and the selection goes no further from here.
 */
package com.zendavel.qfile.ui.main.qfiling

import android.os.Parcelable

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

import kotlinx.parcelize.Parcelize

class QsyncSelectQfilingSpaceRecyclingFolderHintDialog : BaseMessageDialogFragment() {

    companion object {
        /**
         * The request key the caller must listen on, with DATA_TARGET_ITEM holding the chosen
         * FileItem.
         */
        const val DIALOG_QFILING_SPACE_RECYCLING_FOLDER_HINT = "dialog_qfiling_space_recycling_folder_hint"
        const val DATA_TARGET_ITEM = "data_target_item"
    }

    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override val title: String by lazy { getString(R.string.qfiling_space_recycling_folder_hint_title) }

    override val message: String by lazy {
        getString(R.string.auto_upload_select_qfiling_space_recycling_folder_hint)
    }

    /**
     * The checkbox state is ignored; confirming always returns the target item.
     */
    override fun onConfirm(isChecked: Boolean) {
        val bundle = bundleOf(DATA_TARGET_ITEM to args.targetFileItem)
        // The result is set before dismiss so that it is delivered even as the dialog closes.
        setFragmentResult(DIALOG_QFILING_SPACE_RECYCLING_FOLDER_HINT, bundle)
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }

    @Parcelize
    data class Args(
        val targetFileItem: FileItem,
    ) : Parcelable
}
