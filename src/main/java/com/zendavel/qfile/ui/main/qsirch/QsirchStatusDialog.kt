/*
 * Shows one of four non-cancelable dialogs about Qsirch state, chosen from the StatusEvent stored
 * in the fragment arguments by newInstance. Each button reports back through the shared
 * QsirchStatusVM. Most buttons write StatusEvent.Finished(false) to statusInfoUiEvent. The enable
 * button and the volume list instead start enable or install work on the view model. The view
 * model is looked up once when the fragment is constructed and may be null, so every use is
 * null-safe and a missing instance only dismisses the dialog.
 */
package com.zendavel.qfile.ui.main.qsirch

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.main.qsirch.QsirchStatusVM.StatusEvent
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController

import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class QsirchStatusDialog : DialogFragment() {
    companion object {
        /**
         * Passed through setDialogId to the ask-enable and no-admin message dialogs; nothing else
         * in this class reads these ids.
         */
        const val DIALOG_ID_ASK_ENABLE = 466130
        const val DIALOG_ID_NOT_INSTALL_NO_ADMIN = 466131

        /**
         * Stores Args under its class name, which is the same key that the args delegate reads, so
         * a fragment built any other way throws on first access to args.
         */
        fun newInstance(statusInfo: StatusEvent): QsirchStatusDialog {
            return QsirchStatusDialog().apply {
                this.arguments = Bundle().apply {
                    putParcelable(Args::class.java.name, Args(statusInfo))
                }
            }
        }
    }

    /**
     * Resolved at construction from the process-wide store owner manager rather than this
     * fragment's own ViewModelStore, and nullable, so each callback uses safe calls.
     */
    val qsirchVm: QsirchStatusVM? =
        QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsirchStatusVM::class.java)

    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    @Parcelize
    data class Args(
        val statusInfo: StatusEvent
    ) : Parcelable

    /**
     * Only SelectVolume, NotEnableInstall and NotEnableInstallNoAdmin get their own dialogs;
     * NoSystemSid and any other event fall through to the generic failure dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val statusInfo = args.statusInfo
        return when (statusInfo) {
            is StatusEvent.SelectVolume -> {
                createVolumeSelectDialog(statusInfo)
            }

            is StatusEvent.NoSystemSid -> {
                createDefaultFailedDialog()
            }

            is StatusEvent.NotEnableInstall -> {
                createAskEnableInstallDialog()
            }

            is StatusEvent.NotEnableInstallNoAdmin -> {
                createNotEnableInstallNoAdminDialog()
            }

            else -> {
                createDefaultFailedDialog()
            }
        }
    }

    private fun createDefaultFailedDialog(): Dialog {
        // Turning off the fragment's cancelability stops the back key from dismissing it, matching
        // the dialog's own setCancelable(false).
        isCancelable = false
        return QBU_DialogMgr.getInstance().createDialog(this.context, QBU_DialogDef.MessageDialog)
            .setTitle(this@QsirchStatusDialog.activity?.getString(R.string.qsirch_default_failed_dialog_title))
            .setMessage(
                this@QsirchStatusDialog.activity?.getString(
                    R.string.qsirch_default_failed_dialog_msg,
                    this@QsirchStatusDialog.activity?.getString(R.string.app_name)
                )
            )
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setShowPositiveBtn(true)
            .setPositiveBtnStringResId(R.string.ok)
            .setPositiveBtnClickListener { _, _ ->
                qsirchVm?.statusInfoUiEvent?.value = StatusEvent.Finished(false)
                // The Finished(false) event is written before dismissing, so observers see the
                // result even though the fragment is then removed.
                dismiss()
            }.createMainLoopDialog()
    }

    private fun createAskEnableInstallDialog(): Dialog {
        isCancelable = false
        val title = activity?.getString(R.string.qsirch_is_not_enable)
        val text = "${activity?.getString(R.string.qsirch_not_enable_instal_msg_1)}\n" +
                "${activity?.getString(R.string.qsirch_not_enable_instal_msg_2)}"
        return QBU_DialogMgr.getInstance().createDialog(this.context, QBU_DialogDef.MessageDialog)
            .setDialogId(DIALOG_ID_ASK_ENABLE)
            .setTitle(title)
            .setMessage(text)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setShowPositiveBtn(true)
            .setShowNegativeBtn(true)
            .setPositiveBtnStringResId(R.string.enable_now)
            .setNegativeBtnStringResId(R.string.cancel)
            .setPositiveBtnClickListener { _, _ ->
                lifecycleScope.launch {
                    // The server id is read from the session model at click time, not when the
                    // dialog was built; no Finished event is sent here, so the outcome is left to
                    // enableOrInstallStation.
                    qsirchVm?.enableOrInstallStation(QfileApplication.sessionModel.appMainServerId.value)
                }
                dismiss()
            }.setNegativeBtnClickListener { _, _ ->
                qsirchVm?.statusInfoUiEvent?.value = StatusEvent.Finished(false)
                // Cancelling is reported the same way as the failure dialog, as Finished(false).
                dismiss()
            }.createMainLoopDialog()
    }

    private fun createNotEnableInstallNoAdminDialog(): Dialog {
        isCancelable = false
        return QBU_DialogMgr.getInstance().createDialog(this.context, QBU_DialogDef.MessageDialog)
            .setDialogId(DIALOG_ID_NOT_INSTALL_NO_ADMIN)
            .setTitle(activity?.getString(R.string.qsirch_is_not_enable))
            .setMessage(activity?.getString(R.string.qsirch_not_enable_instal_no_admin_msg))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setShowPositiveBtn(true)
            .setPositiveBtnStringResId(R.string.ok)
            .setPositiveBtnClickListener { _, _ ->
                qsirchVm?.statusInfoUiEvent?.value = StatusEvent.Finished(false)
                dismiss()
            }.createMainLoopDialog()
    }


    private fun createVolumeSelectDialog(statusInfo: StatusEvent.SelectVolume): Dialog {
        // Without a context, or with no volumes to list, this falls back to the base
        // DialogFragment dialog, and isCancelable keeps its default.
        val context = context ?: return super.onCreateDialog(null)
        if (statusInfo.volumeList.isEmpty()) {
            return super.onCreateDialog(null)
        }
        isCancelable = false
        return MaterialAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.select_volume_to_install_station, activity?.getString(R.string.qsirch)))
            .setItems(statusInfo.volumeList.map { volInfo -> volInfo.volumeLabel }.toTypedArray()) { _, which ->
                val volumeNumber = statusInfo.volumeList.getOrNull(which)?.volumeNumber ?: ""
                // Each pick starts an install with no temporary auth and a new result controller;
                // the list dialog closes on item click without writing a Finished event.
                qsirchVm?.installStation(
                    tempAuthAPI = null,
                    serverId = statusInfo.serverId,
                    selectVolumeNo = volumeNumber,
                    crc = QBW_CommandResultController()
                )
            }
            .setNegativeButton(R.string.cancel) { dialog: DialogInterface?, _: Int ->
                qsirchVm?.statusInfoUiEvent?.value = StatusEvent.Finished(false)
            }
            .setCancelable(false)
            .create()
    }


}
