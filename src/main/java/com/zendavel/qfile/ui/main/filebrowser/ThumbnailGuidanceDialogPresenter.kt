package com.zendavel.qfile.ui.main.filebrowser

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import com.zendavel.qfile.R
import com.zendavel.qfile.model.filebrowser.ThumbnailGuidanceDecision
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString

/**
 * The dialogs that guide turning thumbnails on: an administrator is offered to enable thumbnail
 * generation or to install the multimedia service; anyone else is told to ask one. The variant
 * and the server travel in the dialog's pay load, so the answer can be acted on later.
 */
internal object ThumbnailGuidanceDialogPresenter {
    enum class Variant { AdminEnableFs, NonAdminFs, AdminInstallMmc, NonAdminMmc }

    private const val KEY_VARIANT = "thumbnail_guide_variant"
    private const val KEY_SERVER_ID = "thumbnail_guide_server_id"

    /** The dialog for [decision]; null when no dialog is needed. */
    fun variantOf(decision: ThumbnailGuidanceDecision): Variant? = when (decision) {
        ThumbnailGuidanceDecision.TurnOn -> null
        ThumbnailGuidanceDecision.Dialog1AdminEnableFs -> Variant.AdminEnableFs
        ThumbnailGuidanceDecision.Dialog2NonAdminFs -> Variant.NonAdminFs
        ThumbnailGuidanceDecision.Dialog3AdminInstallMmc -> Variant.AdminInstallMmc
        ThumbnailGuidanceDecision.Dialog4NonAdminMmc -> Variant.NonAdminMmc
    }

    fun buildArgs(context: Context, variant: Variant, requestKey: String, serverId: String): MaterialMessageDialog.Args {
        val (title, message, action) = when (variant) {
            Variant.AdminEnableFs -> Triple(R.string.thumb_guide_enable_fs_title, R.string.thumb_guide_enable_fs_message, R.string.qbu_enable)
            Variant.NonAdminFs -> Triple(R.string.thumb_guide_enable_fs_title, R.string.thumb_guide_ask_admin_fs_message, 0)
            Variant.AdminInstallMmc -> Triple(R.string.thumb_guide_install_mmc_title, R.string.thumb_guide_install_mmc_message, R.string.thumb_guide_install)
            Variant.NonAdminMmc -> Triple(R.string.thumb_guide_install_mmc_title, R.string.thumb_guide_ask_admin_mmc_message, 0)
        }
        return MaterialMessageDialog.Args(
            requestKey = requestKey,
            title = QBU_AndroidResourceString.create(title),
            message = QBU_AndroidResourceString.create(message),
            positiveBtnText = context.getString(if (action != 0) action else R.string.ok),
            negativeBtnText = if (action != 0) context.getString(R.string.cancel) else null,
            payLoad = bundleOf(KEY_VARIANT to variant.name, KEY_SERVER_ID to serverId),
        )
    }

    fun variantFromPayload(payLoad: Bundle?): Variant? =
        payLoad?.getString(KEY_VARIANT)?.let { name -> Variant.values().firstOrNull { it.name == name } }

    fun serverIdFromPayload(payLoad: Bundle?): String? = payLoad?.getString(KEY_SERVER_ID)

    /** Only the positive button of an administrator's dialog acts; any other answer dismisses. */
    fun resolveAction(variant: Variant, clickedBtn: Int): ThumbnailGuidanceAction = when {
        clickedBtn != DialogInterface.BUTTON_POSITIVE -> ThumbnailGuidanceAction.Dismiss
        variant == Variant.AdminEnableFs -> ThumbnailGuidanceAction.EnableFs
        variant == Variant.AdminInstallMmc -> ThumbnailGuidanceAction.InstallMmc
        else -> ThumbnailGuidanceAction.Dismiss
    }
}
