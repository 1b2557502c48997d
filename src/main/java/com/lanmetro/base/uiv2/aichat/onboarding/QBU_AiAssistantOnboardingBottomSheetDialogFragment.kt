package com.lanmetro.base.uiv2.aichat.onboarding

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Introduces the AI assistant once, with its on/off switch. The app decides what a tap on the
 * switch does ([onAiToggleClick]) and shows the result through [setAiToggleChecked]. Dismissing
 * the sheet sends the fragment result [DISMISS_REQUEST_KEY].
 */
open class QBU_AiAssistantOnboardingBottomSheetDialogFragment : BottomSheetDialogFragment() {

    enum class FlagWriteTiming { ON_SHOW, ON_DISMISS }

    data class Args(
        @StringRes val titleRes: Int,
        @StringRes val bodyPrivacyRes: Int,
        @StringRes val bodyLanguageRes: Int,
        val flagWriteTiming: FlagWriteTiming = FlagWriteTiming.ON_SHOW,
        @StringRes val toggleLabelRes: Int = 0,
        @StringRes val toggleDescriptionRes: Int = 0,
        @StringRes val toggleCaptionRes: Int = 0,
    )

    private var toggle: SwitchCompat? = null
    private var checked = false

    open fun onAiToggleClick() {}

    fun setAiToggleChecked(on: Boolean) {
        checked = on
        toggle?.isChecked = on
    }

    private fun args(): Args? = arguments?.let {
        Args(it.getInt(KEY_TITLE), it.getInt(KEY_PRIVACY), it.getInt(KEY_LANGUAGE),
            FlagWriteTiming.valueOf(it.getString(KEY_TIMING, FlagWriteTiming.ON_SHOW.name)),
            it.getInt(KEY_LABEL), it.getInt(KEY_DESCRIPTION), it.getInt(KEY_CAPTION))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val a = args()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        fun text(res: Int, sp: Float = 14f) {
            if (res != 0) root.addView(TextView(ctx).apply { setText(res); setTextSize(TypedValue.COMPLEX_UNIT_SP, sp); setPadding(0, pad / 2, 0, pad / 2) })
        }
        text(a?.titleRes ?: 0, 20f)
        text(a?.bodyPrivacyRes ?: 0)
        text(a?.bodyLanguageRes ?: 0)
        toggle = SwitchCompat(ctx).apply {
            if (a != null && a.toggleLabelRes != 0) setText(a.toggleLabelRes)
            isChecked = checked
            // The app decides the state: a tap only asks, and the switch shows what it is told.
            setOnClickListener { isChecked = this@QBU_AiAssistantOnboardingBottomSheetDialogFragment.checked; onAiToggleClick() }
        }
        root.addView(toggle)
        text(a?.toggleDescriptionRes ?: 0, 12f)
        text(a?.toggleCaptionRes ?: 0, 12f)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (args()?.flagWriteTiming != FlagWriteTiming.ON_DISMISS) markShown(requireContext())
    }

    override fun onDestroyView() {
        toggle = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val ctx = context ?: return
        if (args()?.flagWriteTiming == FlagWriteTiming.ON_DISMISS) markShown(ctx)
        if (!parentFragmentManager.isStateSaved) parentFragmentManager.setFragmentResult(DISMISS_REQUEST_KEY, Bundle())
    }

    companion object {
        const val DISMISS_REQUEST_KEY = "QBU_AiAssistantOnboardingBottomSheetDialogFragment.dismiss"
        private const val PREFS = "qbu_ai_assistant_onboarding"
        private const val KEY_SHOWN = "shown"
        private const val KEY_TITLE = "title"
        private const val KEY_PRIVACY = "privacy"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_TIMING = "timing"
        private const val KEY_LABEL = "label"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_CAPTION = "caption"

        /** True until the sheet has been shown once. */
        fun shouldShow(context: Context): Boolean =
            !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false)

        private fun markShown(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply()
        }

        fun argsBundle(args: Args): Bundle = Bundle().apply {
            putInt(KEY_TITLE, args.titleRes)
            putInt(KEY_PRIVACY, args.bodyPrivacyRes)
            putInt(KEY_LANGUAGE, args.bodyLanguageRes)
            putString(KEY_TIMING, args.flagWriteTiming.name)
            putInt(KEY_LABEL, args.toggleLabelRes)
            putInt(KEY_DESCRIPTION, args.toggleDescriptionRes)
            putInt(KEY_CAPTION, args.toggleCaptionRes)
        }
    }
}
