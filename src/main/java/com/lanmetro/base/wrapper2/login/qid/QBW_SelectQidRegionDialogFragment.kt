/*
 * Shows the region choice as a child dialog of a host fragment and hands the pick back through the
 * fragment result API. showDialog adds it to the host's childFragmentManager, which is the manager
 * the dialog sees as parentFragmentManager. answer() posts to that same manager under REQUEST_KEY,
 * where listenRegionResult listens. The host must register the listener to receive the pick, and
 * each dialog instance posts at most one result.
 */
package com.lanmetro.base.wrapper2.login.qid

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lanmetro.base.wrapper2.R

/**
 * Asks which QID region to sign in to: "GLOBAL" or "CHINA". The answer reaches the fragment that
 * opened it through [listenRegionResult]; "" when the dialog was cancelled.
 */
class QBW_SelectQidRegionDialogFragment : DialogFragment() {

    companion object {
        const val REQUEST_KEY = "QBW_SelectQidRegionDialogFragment"
        const val KEY_REGION = "region"
        const val REGION_GLOBAL = "GLOBAL"
        const val REGION_CHINA = "CHINA"
        private const val TAG = "QBW_SelectQidRegionDialogFragment"

        @JvmStatic
        fun showDialog(host: Fragment) {
            // The tag lookup keeps a second call from stacking another copy while one is already
            // attached.
            if (host.childFragmentManager.findFragmentByTag(TAG) == null) {
                QBW_SelectQidRegionDialogFragment().show(host.childFragmentManager, TAG)
            }
        }

        @JvmStatic
        fun listenRegionResult(host: Fragment, onResult: (String) -> Unit) {
            // The listener is bound to the host's lifecycle and replaces any earlier listener for
            // REQUEST_KEY on this manager.
            host.childFragmentManager.setFragmentResultListener(REQUEST_KEY, host) { _, bundle ->
                onResult(bundle.getString(KEY_REGION, ""))
            }
        }
    }

    /**
     * Set on the first answer, so only one of the item tap and the cancel posts a result.
     */
    private var answered = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // regions and names are parallel arrays, so the tapped row index picks the code; for
        // example, which = 1 gives "CHINA".
        val regions = arrayOf(REGION_GLOBAL, REGION_CHINA)
        val names = arrayOf(getString(R.string.qbu_region_global), getString(R.string.qbu_region_china))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.qbu_region_setting)
            .setItems(names) { _, which -> answer(regions[which]) }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        answer("")
    }

    private fun answer(region: String) {
        if (answered) return
        answered = true
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(KEY_REGION to region))
    }
}
