package com.zendavel.qfile.ui.openbyintent.autoupload

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment
import kotlinx.parcelize.Parcelize

/**
 * Asks whether auto-upload, already set to another NAS, is to be set up again with the NAS that
 * the intent names ([Args.serverName]). The answer goes back as a [Result] under the request and
 * bundle key of the Result class's name.
 */
class ConfirmResetAutoUploadSettingWithIntentServerDialog : BaseMessageDialogFragment() {

    @Parcelize
    data class Args(val serverName: String) : Parcelable

    @Parcelize
    data class Result(val confrim: Boolean) : Parcelable

    private val args by ParcelableLazyArgument<Args>(Args::class.java.name) { requireArguments() }

    override val title by lazy { getString(R.string.warning) }

    override val message by lazy { getString(R.string.confirm_reset_auto_upload_setting_with_intent_server, args.serverName) }

    private fun answer(confirm: Boolean) {
        setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to Result(confirm)))
        dismiss()
    }

    override fun onConfirm(isChecked: Boolean) = answer(true)

    override fun onCancel() = answer(false)
}
