/*
 * Asks the user to confirm removing the folder path passed in as Args, and on confirm publishes
 * that same path as a Result to the parent fragment manager. Cancel only dismisses, so no result
 * is sent. The title and message strings resolve lazily on first read, and the message reads
 * args.path.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.os.Parcelable

import androidx.core.os.bundleOf

import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment

import kotlinx.parcelize.Parcelize

/**
 * [ConfirmRemoveSourceFolderDialog] allow user confirm the operation of removing source folder.
 */
class ConfirmRemoveSourceFolderDialog : BaseMessageDialogFragment() {

    private val argsLazy = ParcelableLazyArgument<Args>(Args::class.java.name) {

        // Reading args with no arguments bundle attached throws here, so Args must be set before
        // the message is shown or a button is handled.
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")

    }

    val args by argsLazy

    private val titleLazy = lazy {

        getString(R.string.str_delete_source)

    }

    override val title: String get() {

        return titleLazy.value
    }

    private val messageLazy = lazy {

        getString(
            R.string.str_are_sure_you_want_to_delete,
            args.path
        )

    }

    override val message: String get() {

        return messageLazy.value
    }

    @Parcelize
    data class Result(val path: String) : Parcelable

    override fun onConfirm(isChecked: Boolean) {

        dismiss()

        val result = Result(
            path = args.path
        )

        // Listeners must register with the Result class name as request key and read the bundle
        // entry stored under that same name.
        parentFragmentManager.setFragmentResult(
            Result::class.java.name,
            bundleOf(
                Result::class.java.name to result
            )
        )
    }

    override fun onCancel() {

        dismiss()
    }

    /**
     * [Args] is the arguments which will be passed to this dialog
     *
     * @param[path] is the target folder path that want to remove.
     */
    @Parcelize
    data class Args(val path: String) : Parcelable
}
