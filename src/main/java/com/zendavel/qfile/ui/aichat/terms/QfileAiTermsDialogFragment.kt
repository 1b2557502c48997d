/*
 * Hosts the AI terms dialog, shows it only when no dialog with the same tag exists and state is
 * not saved, and persists the acknowledgement only for an AGREED decision.
 */
package com.zendavel.qfile.ui.aichat.terms

import androidx.fragment.app.FragmentManager

import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.lanmetro.base.uiv2.aiterms.QBU_AiTermsDialogFragment
import com.lanmetro.debugtools.DebugLog

/**
 * qfile host of UIv2 [QBU_AiTermsDialogFragment]. Only one instance is shown at a time; a failed
 * acknowledgement write is logged and reported as a failure instead of crashing.
 */
class QfileAiTermsDialogFragment : QBU_AiTermsDialogFragment() {

    /**
     * Non-AGREED decisions report success without writing anything; AGREED returns the write's
     * result, or false if the write throws.
     */
    override fun onWriteDecision(decision: Decision): Boolean {
        if (decision != Decision.AGREED) return true
        return try {
            Settings().writeAiTermsAcknowledgement()
        } catch (e: Exception) {
            DebugLog.log("[AiTerms] write acknowledgement failed: $e")
            false
        }
    }

    companion object {
        const val TAG = "qfile_ai_terms_dialog"
        const val REQUEST_KEY = "qfile_ai_terms"

        fun show(fragmentManager: FragmentManager, mode: Mode) {
            // Showing after state is saved would make the commit throw, so the request is silently
            // dropped.
            if (fragmentManager.isStateSaved) return
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            // Clears any earlier result under this key so a listener does not receive a stale
            // decision.
            fragmentManager.clearFragmentResult(REQUEST_KEY)
            val args = Args(
                mode = mode,
                requestKey = REQUEST_KEY,
                introRes = R.string.ai_terms_preamble,
                false,
            )
            QfileAiTermsDialogFragment().apply { arguments = argsBundle(args) }
                .show(fragmentManager, TAG)
        }
    }
}
