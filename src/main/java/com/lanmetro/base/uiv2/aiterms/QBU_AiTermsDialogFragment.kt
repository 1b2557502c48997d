/*
 * Shows the assistant's terms in an AlertDialog built from the bundle that argsBundle writes, and
 * reports a single Result name under that bundle's request key. In consent mode a button press
 * first calls onWriteDecision, which subclasses override to store the choice, then decide maps the
 * two into a Result. Read-only mode reports CLOSED from its only button. send posts nothing when
 * the request key is absent or the parent manager has saved its state.
 */
package com.lanmetro.base.uiv2.aiterms

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lanmetro.base.uiv2.R

/**
 * The AI assistant's terms. In [Mode.CONSENT] the user agrees or declines; the app writes the
 * decision ([onWriteDecision]) and the outcome goes to the fragment result [Args.requestKey]
 * (read it with [parseResult]). [Mode.READ_ONLY] only shows them.
 */
open class QBU_AiTermsDialogFragment : DialogFragment() {

    enum class Mode { CONSENT, READ_ONLY }
    enum class Decision { AGREED, DECLINED }
    enum class Result { AGREED, DECLINED, WRITE_FAILED, CLOSED }

    data class Args(
        val mode: Mode,
        val requestKey: String,
        @StringRes val introRes: Int,
        val cancelOnTouchOutside: Boolean = true,
    )

    /** Saves the decision; false when it could not be written. */
    open fun onWriteDecision(decision: Decision): Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val a = requireArguments()
        // A bundle without a mode reads as READ_ONLY; a name that matches no Mode makes valueOf
        // throw.
        val mode = Mode.valueOf(a.getString(KEY_MODE, Mode.READ_ONLY.name))
        val builder = AlertDialog.Builder(requireContext()).setTitle(R.string.ai_terms_menu_item)
        // getInt gives 0 when the key is absent, and 0 means no message is set.
        a.getInt(KEY_INTRO).takeIf { it != 0 }?.let { builder.setMessage(it) }
        if (mode == Mode.CONSENT) {
            // Marks the fragment not cancelable in consent mode, so the decision is expected from
            // its two buttons.
            isCancelable = false
            builder.setPositiveButton(R.string.accept) { _, _ -> decide(Decision.AGREED) }
                .setNegativeButton(R.string.cancel) { _, _ -> decide(Decision.DECLINED) }
        } else {
            builder.setPositiveButton(R.string.ok) { _, _ -> send(Result.CLOSED) }
        }
        return builder.create().apply { setCanceledOnTouchOutside(a.getBoolean(KEY_OUTSIDE, true)) }
    }

    private fun decide(decision: Decision) {
        val result = when {
            // A failed write wins over the choice: agreeing but failing to save reports
            // WRITE_FAILED, not AGREED.
            !onWriteDecision(decision) -> Result.WRITE_FAILED
            decision == Decision.AGREED -> Result.AGREED
            else -> Result.DECLINED
        }
        send(result)
    }

    private fun send(result: Result) {
        val key = arguments?.getString(KEY_REQUEST) ?: return
        // setFragmentResult is skipped once the parent manager's state is saved, so that press
        // reports nothing.
        if (parentFragmentManager.isStateSaved) return
        parentFragmentManager.setFragmentResult(key, Bundle().apply { putString(KEY_RESULT, result.name) })
    }

    companion object {
        private const val KEY_MODE = "mode"
        private const val KEY_REQUEST = "request_key"
        private const val KEY_INTRO = "intro"
        private const val KEY_OUTSIDE = "cancel_on_touch_outside"
        private const val KEY_RESULT = "qbu_ai_terms_result"

        fun argsBundle(args: Args): Bundle = Bundle().apply {
            putString(KEY_MODE, args.mode.name)
            putString(KEY_REQUEST, args.requestKey)
            putInt(KEY_INTRO, args.introRes)
            putBoolean(KEY_OUTSIDE, args.cancelOnTouchOutside)
        }

        /** The outcome in a result bundle; null when the bundle holds none. */
        fun parseResult(bundle: Bundle): Result? =
            bundle.getString(KEY_RESULT)?.let { name -> Result.values().firstOrNull { it.name == name } }
    }
}
