/*
 * Shows a message dialog telling the user that the given qid has expired; the qid arrives in
 * Parcelable Args. Confirming dismisses the dialog and sends a fragment result under
 * REQUEST_CONFIRM_QID_EXPIRED that carries the qid. Cancelling only dismisses. Touching outside
 * the dialog does not cancel it.
 */
package com.zendavel.qfile.ui.login.qid

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment
import com.lanmetro.common.library.login.QCL_CloudUtil
import kotlinx.parcelize.Parcelize

class QidTokenExpireDialog : BaseMessageDialogFragment() {

    @Parcelize
    data class Args(
        val qid: String
    ) : Parcelable

    val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        // A missing arguments bundle fails fast here rather than leaving the dialog without a qid.
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override val title: String by lazy {
        getString(R.string.qid_expired)
    }

    override val message: String by lazy {
        // Lazy, so context and args are read on first access rather than at construction.
        getString(R.string.qid_expired_message, QCL_CloudUtil.getNickInfo(context, args.qid))
    }

    override val cancelOnTouchOutside = false
    override val hasNegativeBtn = true

    override fun onConfirm(isChecked: Boolean) {
        dismiss()
        setFragmentResult(
            REQUEST_CONFIRM_QID_EXPIRED,
            bundleOf(KEY_EXPIRED_QID to args.qid)
        )
    }

    override fun onCancel() {
        dismiss()
    }

    companion object {

        const val REQUEST_CONFIRM_QID_EXPIRED = "confirm Qid expired"
        const val KEY_EXPIRED_QID = "expired qid"

    }

}
