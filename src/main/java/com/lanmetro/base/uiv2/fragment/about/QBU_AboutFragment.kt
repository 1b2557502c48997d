/*
 * Builds its view in code rather than from a layout. The view holds a version line, a requirements
 * line that opens an asset page in a dialog, and a box of entry rows refilled from the current id
 * list. The id list can change before or after the view exists, but rows are only built while the
 * box is held, between view creation and destruction. Each row runs the action its id maps to:
 * opening a page through the managing host, or showing a dialog or the license page.
 */
package com.lanmetro.base.uiv2.fragment.about

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.R
import com.lanmetro.base.uiv2.common.ext.findManageFragmentHost
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

/**
 * The app's "about" page: its version, then the entries the app supports
 * ([setAboutItemsSupported], ids [ITEM_SOFTWARE_UPDATE] ...), each opening the page the app hands in.
 */
abstract class QBU_AboutFragment : QBU_BaseFragment() {

    abstract fun getSoftwareUpdateClass(): Class<*>
    abstract fun getSoftwareUpdateFragment(): Fragment
    abstract fun getTutorialFragment(): Fragment
    abstract fun getTutorialClass(): Class<*>
    /** An HTML file in the assets that lists what the app needs. */
    abstract fun getRequirementFileName(): String
    abstract fun showLicensePage()
    abstract fun getDisclaimerAppendString(): String?
    abstract fun getDevelopeFragment(): Fragment

    /**
     * The developer entry is left out by default; setAboutItemsSupported can add it.
     */
    private var items = intArrayOf(ITEM_SOFTWARE_UPDATE, ITEM_TUTORIAL, ITEM_LICENSE, ITEM_DISCLAIMER)
    private var itemBox: LinearLayout? = null

    /** The app's name, put back on the toolbar when the user returns from one of the entries' pages. */
    override fun getFragmentTitle(): String? = requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString()

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val box = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        // If the version lookup fails, the label stands alone with nothing after it.
        box.addView(row(getString(R.string.aboutVersion) + versionName()).apply { id = R.id.qbu_IDTV_Version })
        box.addView(row(getString(R.string.str_requirement)).apply {
            id = R.id.qbu_IDTV_REQUIREMENT
            setOnClickListener { showRequirement() }
        })
        itemBox = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        box.addView(itemBox)
        return ScrollView(ctx).apply { addView(box) }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        fillItems()
    }

    override fun doOnViewDestroyed() {
        // With the box dropped, a later setAboutItemsSupported only stores its ids, and they are
        // shown when a view is made again.
        itemBox = null
        super.doOnViewDestroyed()
    }

    /** The entries to show, in order; unknown ids are left out. */
    fun setAboutItemsSupported(ids: IntArray) {
        items = ids
        fillItems()
    }

    private fun fillItems() {
        val box = itemBox ?: return
        // Clearing first makes repeated calls rebuild instead of append; an id listed twice still
        // gets two rows.
        box.removeAllViews()
        for (id in items) {
            // Each known id maps to a label and an action run on click; any other id moves on to
            // the next through continue, with no row.
            val (label, action) = when (id) {
                ITEM_SOFTWARE_UPDATE -> R.string.qbu_software_version_check_and_update_log to { open(getSoftwareUpdateFragment()) }
                ITEM_TUTORIAL -> R.string.qbu_tutorials to { open(getTutorialFragment()) }
                ITEM_DEVELOPER -> R.string.qbu_developer_mode to { open(getDevelopeFragment()) }
                ITEM_LICENSE -> R.string.qbu_about_license_page to { showLicensePage() }
                ITEM_DISCLAIMER -> R.string.qbu_disclaimer to { showDisclaimer() }
                else -> continue
            }
            box.addView(row(getString(label)).apply { setOnClickListener { action() } })
        }
    }

    /**
     * Replaces the current page in the managing host, with the chosen entry's page taking its
     * place.
     */
    private fun open(fragment: Fragment) = findManageFragmentHost().replaceFragmentToHost(fragment)

    private fun showDisclaimer() {
        // For example, an append string "v2" gives the disclaimer, a blank line, then "v2"; null
        // adds nothing.
        val text = getString(R.string.str_disclaimer) + (getDisclaimerAppendString()?.let { "\n\n$it" } ?: "")
        AlertDialog.Builder(requireContext()).setTitle(R.string.qbu_disclaimer).setMessage(text)
            .setPositiveButton(R.string.ok, null).show()
    }

    private fun showRequirement() {
        val web = WebView(requireContext()).apply { loadUrl("file:///android_asset/" + getRequirementFileName()) }
        AlertDialog.Builder(requireContext()).setTitle(R.string.str_requirement).setView(web)
            .setPositiveButton(R.string.ok, null).show()
    }

    private fun versionName(): String = try {
        val ctx = requireContext()
        // A null versionName or any thrown exception, such as the package not being found, yields
        // an empty string.
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun row(text: String): TextView = TextView(requireContext()).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // 16 dp in pixels, truncated to an int: at density 2.0 that is 32 px, at 1.5 it is 24.
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    companion object {
        /**
         * fillItems recognises only these five values.
         */
        const val ITEM_SOFTWARE_UPDATE = -1000
        const val ITEM_TUTORIAL = -1006
        const val ITEM_DEVELOPER = -1009
        const val ITEM_LICENSE = -1010
        const val ITEM_DISCLAIMER = -1011
    }
}
