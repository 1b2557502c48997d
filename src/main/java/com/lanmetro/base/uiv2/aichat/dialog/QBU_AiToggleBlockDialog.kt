package com.lanmetro.base.uiv2.aichat.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.R

/** Tells why the AI assistant can't be turned on yet, and offers the model download where there is one. */
class QBU_AiToggleBlockDialog(private val context: Context) {

    enum class Scenario { DEVICE_NOT_SUPPORTED, LANGUAGE_NOT_SUPPORTED, DOWNLOADABLE_WIFI, DOWNLOADABLE_MOBILE, DOWNLOADING_MOBILE }

    fun show(scenario: Scenario, appName: String, faqUrl: String, onDownload: () -> Unit): AlertDialog {
        val message = when (scenario) {
            Scenario.DEVICE_NOT_SUPPORTED -> R.string.qbu_ai_block_device_not_supported
            Scenario.LANGUAGE_NOT_SUPPORTED -> R.string.qbu_ai_block_language_not_supported
            Scenario.DOWNLOADABLE_WIFI -> R.string.qbu_ai_block_download_wifi
            Scenario.DOWNLOADABLE_MOBILE -> R.string.qbu_ai_block_download_mobile
            Scenario.DOWNLOADING_MOBILE -> R.string.qbu_ai_block_downloading_mobile
        }
        val builder = AlertDialog.Builder(context).setMessage(context.getString(message, appName))
        when (scenario) {
            Scenario.DOWNLOADABLE_WIFI, Scenario.DOWNLOADABLE_MOBILE -> builder
                .setPositiveButton(R.string.download) { _, _ -> onDownload() }
                .setNegativeButton(R.string.cancel, null)
            else -> builder.setPositiveButton(R.string.ok, null)
        }
        if (faqUrl.isNotEmpty()) {
            builder.setNeutralButton(R.string.str_learn_more) { _, _ ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl)))
            }
        }
        return builder.show()
    }
}

fun Fragment.showAiBlockDialog(
    scenario: QBU_AiToggleBlockDialog.Scenario,
    appName: String,
    faqUrl: String,
    onDownload: () -> Unit = {},
) {
    QBU_AiToggleBlockDialog(requireContext()).show(scenario, appName, faqUrl, onDownload)
}
