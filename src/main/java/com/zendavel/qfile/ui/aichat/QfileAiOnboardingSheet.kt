/*
 * Shows an AI onboarding sheet whose toggle is checked when the AI assistant setting is on, the
 * nano model is available and the device locale is supported, unless an optimistic override forces
 * it on. Toggle clicks and resume/pause are forwarded to a coordinator that calls back into this
 * sheet as its VisualHost. Each setter writes Settings first, then re-derives the toggle state,
 * then asks MainActivity to refresh its AI chat FAB.
 */
package com.zendavel.qfile.ui.aichat

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.main.MainActivity
import com.lanmetro.base.uiv2.aichat.onboarding.QBU_AiAssistantOnboardingBottomSheetDialogFragment
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability

/**
 * qfile AI onboarding sheet (UIv2). Its toggle reflects `Settings.showAiAssistant`;
 * toggle clicks are handled by [coordinator].
 */
class QfileAiOnboardingSheet : QBU_AiAssistantOnboardingBottomSheetDialogFragment(),
    AiToggleCoordinator.VisualHost {

    private val setting = Settings()
    /**
     * Created lazily on the first forwarded call; this sheet is passed as both constructor
     * arguments.
     */
    private val coordinator: AiToggleCoordinator by lazy { AiToggleCoordinator(this, this) }

    override fun isVisuallyOn(): Boolean = visuallyOn

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshShowAiAssistantState()
    }

    override fun onResume() { super.onResume(); coordinator.onHostResume() }

    override fun onPause() { coordinator.onHostPause(); super.onPause() }

    override fun onAiToggleClick() { coordinator.handleToggleClick() }

    /**
     * Null means no override; true makes computeVisualState return true whatever the setting says,
     * until refreshShowAiAssistantState clears it.
     */
    private var visualOptimisticOverride: Boolean? = null
    private var visuallyOn = false

    /**
     * Example: setting on and model available but locale unsupported gives false; with the
     * override set to true the result is true.
     */
    private fun computeVisualState(): Boolean = visualOptimisticOverride ?: (
        setting.showAiAssistant &&
        MainActivity.isNanoModelAvailable &&
        QBW_AiChatAvailability.isDeviceLocaleSupported()
    )

    /**
     * Drops any optimistic override, so the toggle falls back to the real derived state.
     */
    override fun refreshShowAiAssistantState() {
        visualOptimisticOverride = null
        applyVisual(computeVisualState())
    }
    /**
     * The setting is written before the refresh, so the recomputed state and the FAB both see the
     * new value.
     */
    override fun setShowAiAssistant(enabled: Boolean) {
        setting.showAiAssistant = enabled
        refreshShowAiAssistantState()
        refreshMainActivityFab()
    }
    override fun setVisualOptimisticOn() {
        visualOptimisticOverride = true
        applyVisual(computeVisualState())
    }
    override fun toggleShowAiAssistant() {
        setting.showAiAssistant = !setting.showAiAssistant
        refreshShowAiAssistantState()
        refreshMainActivityFab()
    }

    /**
     * visuallyOn caches the last applied state, so isVisuallyOn answers without recomputing.
     */
    private fun applyVisual(on: Boolean) {
        visuallyOn = on
        setAiToggleChecked(on)
    }

    /**
     * Does nothing when the sheet is detached or hosted by another activity.
     */
    private fun refreshMainActivityFab() {
        (activity as? MainActivity)?.refreshAiChatFabVisibility()
    }

    companion object {
        fun newInstance(): QfileAiOnboardingSheet = QfileAiOnboardingSheet().apply {
            arguments = argsBundle(
                Args(
                    titleRes = R.string.ai_chat_onboarding_title,
                    bodyPrivacyRes = R.string.ai_chat_onboarding_body_privacy,
                    bodyLanguageRes = R.string.ai_chat_onboarding_body_language,
                    flagWriteTiming = FlagWriteTiming.ON_DISMISS,
                        toggleLabelRes = R.string.ai_chat_setting_show_ai_assistant,
                    toggleDescriptionRes = R.string.ai_chat_setting_show_ai_assistant_desc,
                    toggleCaptionRes = R.string.ai_chat_onboarding_toggle_caption
                )
            )
        }
    }
}
