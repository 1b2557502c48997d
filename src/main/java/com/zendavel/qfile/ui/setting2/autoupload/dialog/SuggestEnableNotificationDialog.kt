package com.zendavel.qfile.ui.setting2.autoupload.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import com.lanmetro.common.library.util.QCL_NotificationHelper
import kotlinx.parcelize.Parcelize

/**
 * Suggests turning on the auto-upload notifications before the setting is saved. "Go to settings"
 * opens the app's notification page (or the auto-upload channel's, when the app's are on); on the
 * way back, or on cancel, a [Result] with the [Args.action] goes to the page, under the request and
 * bundle key of the Result class's name.
 */
class SuggestEnableNotificationDialog : DialogFragment() {

    @Parcelize
    data class Args(val action: Int = -1) : Parcelable

    @Parcelize
    data class Result(val action: Int = -1, val isCancel: Boolean = false) : Parcelable

    private val args: Args? by ParcelableLazyArgumentNullable(Args::class.java.name) { arguments }

    private fun sendResult(isCancel: Boolean) {
        setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to Result(args?.action ?: -1, isCancel)))
    }

    private val settingsResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            dismiss()
            sendResult(false)
        }

    private fun onConfirm() {
        val ctx = requireContext()
        val intent = if (!QCL_NotificationHelper.isNotificationPermissionEnable(ctx)) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        } else {
            Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_CHANNEL_ID, "Qfile_AutoUpload")
        }
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
        runCatching { settingsResult.launch(intent) }.onFailure {
            dismiss()
            sendResult(false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val appName = getString(R.string.app_name)
        val dialog = AlertDialog.Builder(requireContext(), R.style.Theme_QBU_Theme_Dialog_Round)
            .setPositiveButton(R.string.str_go_to_settings, null)
            .setNegativeButton(R.string.cancel) { _, _ -> sendResult(true) }
            .setTitle(getString(R.string.allow_send_notification, appName))
            .setMessage(getString(R.string.str_notify_user_enable_auto_upload, appName))
            .setCancelable(true)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        // The dialog stays up while the settings page is open and closes when it returns.
        dialog.setOnShowListener {
            (it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onConfirm() }
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(true)
    }
}
