package com.lanmetro.base.wrapper2.helpdesk

import android.content.Context
import android.content.Intent

/**
 * Opens a support request carrying the app and NAS details. The maker's help-desk service is not
 * part of this build, so the request goes out as a plain text share that the user sends where
 * they like.
 */
class QBW_CustomerPortal(private val appType: Int) {
    private var firmware: String? = null
    private var nasModel: String? = null
    private var nasDisplay: String? = null
    private var signinUrlSite: String? = null

    fun setFirmware(firmware: String?) { this.firmware = firmware }
    fun setNasModel(model: String?) { this.nasModel = model }
    fun setNasDisplay(display: String?) { this.nasDisplay = display }
    fun setSigninUrlSite(site: String?) { this.signinUrlSite = site }

    fun start(context: Context?) {
        context ?: return
        val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
        val text = buildString {
            append("App: ").append(context.packageName).append(' ').append(pkg.versionName).append(" (").append(appType).append(")\n")
            nasDisplay?.let { append("NAS: ").append(it) }
            nasModel?.let { append(" / ").append(it) }
            firmware?.let { append("\nFirmware: ").append(it) }
            signinUrlSite?.let { append("\nRegion: ").append(it) }
        }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
