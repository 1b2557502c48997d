/*
 * Wraps the base date picker so its pick is returned to the parent fragment as a fragment result.
 * The optional Args supplies the initial time. Confirm only stores the picked time before
 * dismissing, and onDismiss always posts a Result, so cancelling reports -1.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.content.DialogInterface
import android.os.Parcelable

import androidx.core.os.bundleOf

import com.zendavel.qfile.ui.base.dialog.BaseDatePickerDialog
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable

import kotlinx.parcelize.Parcelize

class SelectDateDialog : BaseDatePickerDialog() {

    @Parcelize
    data class Args(
        val startDate: Long = -1
    ) : Parcelable

    val args by ParcelableLazyArgumentNullable<Args>(Args::class.java.name) {
        arguments
    }

    @Parcelize
    data class Result(
        val dateMs: Long
    ) : Parcelable

    /**
     * Stays -1 unless onConfirm runs before dismissal, which is how a cancel is told apart from a
     * real pick.
     */
    var pickedTimeMs: Long = -1

    override fun getInitTime(): Long {
        // Falls back to -1 when the fragment has no Args bundle, the same value as the default
        // startDate.
        return args?.startDate ?: -1
    }

    override fun onConfirm(pickTimeMs: Long) {
        pickedTimeMs = pickTimeMs

        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }

    /**
     * Runs on every dismissal, not just after confirm. It posts under the Result class name as
     * both the request key and the bundle key.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val result = Result(pickedTimeMs)
        parentFragmentManager.setFragmentResult(
            Result::class.java.name, bundleOf(
                Result::class.java.name to result
            )
        )
    }
}
