/*
 * Shows a hint dialog about a qfiling space's recycling folder, with text that depends on the
 * isQtsHero flag in Args. Confirming with the checkbox ticked clears the
 * showQfilingSpaceRecyclingFolderHint setting, and both confirm and cancel dismiss the dialog.
 */
package com.zendavel.qfile.ui.main.qfiling

import android.os.Parcelable

import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

import kotlinx.parcelize.Parcelize

class QfilingSpaceRecyclingFolderHintDialog : BaseMessageDialogFragment() {

    /**
     * Args are read lazily from the fragment arguments, keyed by the Args class name; a missing
     * arguments bundle throws IllegalStateException on first access.
     */
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override val title: String by lazy { getString(R.string.qfiling_space_recycling_folder_hint_title) }

    override val message: String by lazy {
        StringBuilder().run {
            append(getString(R.string.qfiling_space_recycling_folder_hint_1))
            // For example, when isQtsHero is false the message is hint 1, a blank line, then hint
            // 2.
            if (!args.isQtsHero) {
                append("\n\n")
                append(getString(R.string.qfiling_space_recycling_folder_hint_2))
            }

            toString()
        }
    }

    override val checkBoxMessage: String by lazy { getString(R.string.qbu_eol_dont_show) }

    override val hasNegativeBtn = false

    override fun onConfirm(isChecked: Boolean) {
        // An unticked box leaves the setting as it was.
        if (isChecked) {
            Settings().showQfilingSpaceRecyclingFolderHint = false
        }

        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }

    @Parcelize
    data class Args(
        val isQtsHero: Boolean = false,
    ) : Parcelable
}
