/*
 * Coordinates the "Show AI Assistant" switch with the availability of the on-device model. A tap
 * that turns the switch on first shows it ON, waits briefly, then checks status. The host then
 * either flips the setting or shows a block dialog or toast and refreshes the visual back. The
 * dialog's download action starts a monitor and triggers the download. The monitor's status flow
 * switches the setting on once AVAILABLE follows a non-AVAILABLE value, and its inline flow feeds
 * optional status text. Monitor start and stop are paired through one flag, and all coroutines run
 * in the fragment's view lifecycle scope, so a view must exist when these methods are called.
 */
package com.zendavel.qfile.ui.aichat

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.main.MainActivity
import com.lanmetro.base.uiv2.aichat.dialog.QBU_AiToggleBlockDialog
import com.lanmetro.base.uiv2.aichat.dialog.showAiBlockDialog
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability
import com.lanmetro.base.wrapper2.aichat.QBW_AiModelStateMonitor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AI Assistant toggle coordinator.
 *
 * Responsibilities:
 *  - DLC status query, dialog triggering, download start, optional model-state monitoring.
 *  - Visual changes go through [VisualHost].
 *
 * Invariants:
 *  - Monitor exposes Flows only; UI decides how to render inline status text.
 */
class AiToggleCoordinator(
    private val fragment: Fragment,
    private val visual: VisualHost,
    private val onInlineStatusText: ((String?) -> Unit)? = null,
) {

    /** UI side driven by the coordinator. */
    interface VisualHost {
        /** Current visual ON state of Show AI Assistant. */
        fun isVisuallyOn(): Boolean

        /** Refresh "Show AI Assistant" visual state. */
        fun refreshShowAiAssistantState()

        /** Set Show AI Assistant to [enabled]. */
        fun setShowAiAssistant(enabled: Boolean)

        /** Set optimistic visual to ON. */
        fun setVisualOptimisticOn()

        /** Toggle Show AI Assistant. */
        fun toggleShowAiAssistant()
    }

    /**
     * Built lazily on first use, with the application context rather than the fragment's.
     * requireContext throws if the fragment is detached at that moment.
     */
    private val monitor: QBW_AiModelStateMonitor by lazy {
        QBW_AiModelStateMonitor(fragment.requireContext().applicationContext)
    }

    /**
     * Set by ensureMonitorRunning and cleared by stopMonitor, so repeated start or stop calls are
     * no-ops.
     */
    private var monitorRunning = false
    private var monitorStatusJob: Job? = null
    private var monitorInlineJob: Job? = null

    // --------- Public API ---------

    /** Call on host onResume to prefetch status & restore monitor if needed. */
    fun onHostResume() {
        // Launched in the view lifecycle scope, so the check is dropped if the view is destroyed
        // first.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val status = QBW_AiChatAvailability.check()
            MainActivity.refreshGlobalNanoAvailability(status)
            visual.refreshShowAiAssistantState()
            // Only DOWNLOADING resumes monitoring, and the status just checked is handed over as
            // the prefetched status.
            if (status == QBW_AiChatAvailability.Status.DOWNLOADING) {
                ensureMonitorRunning(prefetchedStatus = status)
            }
        }
    }

    /** Call on host onPause to stop monitor. */
    fun onHostPause() {
        stopMonitor()
    }

    /** Entry point when user taps "Show AI Assistant" switch. */
    fun handleToggleClick() {
        // The direction comes from the current visual. If the switch shows OFF, enabling is true,
        // it shows ON at once, and the status is checked 250 ms later. Turning the switch off goes
        // through the same checks without the delay.
        val enabling = !visual.isVisuallyOn()
        if (enabling) visual.setVisualOptimisticOn()

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            if (enabling) {
                // Small UI breathing window before probing DLC status.
                delay(VISUAL_OPTIMISTIC_HOLD_MS)
            }
            val status = QBW_AiChatAvailability.check()

            // The device check runs before the locale check, so an unsupported device shows that
            // dialog even when the locale is also unsupported. The refresh undoes the optimistic
            // ON.
            if (status == QBW_AiChatAvailability.Status.UNAVAILABLE) {
                showBlockDialog(QBU_AiToggleBlockDialog.Scenario.DEVICE_NOT_SUPPORTED)
                visual.refreshShowAiAssistantState()
                return@launch
            }

            if (!QBW_AiChatAvailability.isDeviceLocaleSupported()) {
                showBlockDialog(QBU_AiToggleBlockDialog.Scenario.LANGUAGE_NOT_SUPPORTED)
                visual.refreshShowAiAssistantState()
                return@launch
            }

            // UNAVAILABLE has already returned above, and its branch here keeps the when
            // exhaustive.
            when (status) {
                QBW_AiChatAvailability.Status.AVAILABLE -> {
                    // Only AVAILABLE lets the setting change. Every other status leaves it as the
                    // host stores it.
                    visual.toggleShowAiAssistant() // host flips the setting
                }

                QBW_AiChatAvailability.Status.DOWNLOADABLE -> {
                    // Any network type other than WIFI gets the mobile variant of the dialog.
                    val scenario = if (isWifiNetwork()) {
                        QBU_AiToggleBlockDialog.Scenario.DOWNLOADABLE_WIFI
                    } else {
                        QBU_AiToggleBlockDialog.Scenario.DOWNLOADABLE_MOBILE
                    }
                    showBlockDialog(scenario)
                    visual.refreshShowAiAssistantState() // stay OFF
                }

                QBW_AiChatAvailability.Status.DOWNLOADING -> {
                    if (isWifiNetwork()) {
                        // Wi-Fi + downloading -> toast only, no dialog
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.qbu_ai_block_toast_downloading_msg,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        showBlockDialog(QBU_AiToggleBlockDialog.Scenario.DOWNLOADING_MOBILE)
                    }
                    visual.refreshShowAiAssistantState() // stay OFF
                }

                QBW_AiChatAvailability.Status.UNAVAILABLE -> Unit
            }
        }
    }

    // --------- Internals ---------

    private fun showBlockDialog(scenario: QBU_AiToggleBlockDialog.Scenario) {
        // Only the dialog's download action leads to startNanoDownload and the monitor.
        fragment.showAiBlockDialog(
            scenario = scenario,
            appName = APP_NAME_QFILE,
            faqUrl = FAQ_URL_AI_ASSISTANT,
            onDownload = {
                // Start Nano download & monitor until Available
                startNanoDownload()
            }
        )
    }

    private fun isWifiNetwork(): Boolean {
        val ctx = fragment.requireContext()
        return QBW_AiModelStateMonitor.currentNetworkType(ctx) == QBW_AiModelStateMonitor.NetworkType.WIFI
    }

    private fun startNanoDownload() {
        // The monitor starts before the download is triggered, with the initial boost, so status
        // changes from the download are observed.
        ensureMonitorRunning(useInitialBoost = true)
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            QBW_AiChatAvailability.triggerDownload()
        }
    }

    private fun ensureMonitorRunning(
        useInitialBoost: Boolean = false,
        prefetchedStatus: QBW_AiChatAvailability.Status? = null
    ) {
        if (monitorRunning) return
        monitorRunning = true

        monitor.start(
            lifecycleScope = fragment.viewLifecycleOwner.lifecycleScope,
            initialBoost = useInitialBoost,
            prefetchedStatus = prefetchedStatus
        )

        // repeatOnLifecycle restarts collection each time the view reaches STARTED, which resets
        // previous to null. The first value after a restart therefore never counts as a
        // transition. For example, DOWNLOADING then AVAILABLE turns the setting on, but a first
        // emission of AVAILABLE does nothing.
        monitorStatusJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                var previous: QBW_AiChatAvailability.Status? = null
                monitor.statusFlow.collect { status ->
                    // When Available appears during monitoring -> notify global + stopMonitor
                    if (previous != null &&
                        previous != QBW_AiChatAvailability.Status.AVAILABLE &&
                        status == QBW_AiChatAvailability.Status.AVAILABLE
                    ) {
                        MainActivity.refreshGlobalNanoAvailability(status)
                        visual.setShowAiAssistant(true)
                        // stopMonitor cancels monitorStatusJob, which is the coroutine running
                        // this collect, so collection ends after this callback.
                        stopMonitor()
                    }
                    previous = status
                }
            }
        }

        // Without a callback no inline collector is launched, and monitorInlineJob stays null.
        if (onInlineStatusText != null) {
            monitorInlineJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    monitor.inlineStatusFlow.collect { inline ->
                        val text = when (inline) {
                            QBW_AiModelStateMonitor.InlineStatus.NONE -> null
                            QBW_AiModelStateMonitor.InlineStatus.DOWNLOADING ->
                                fragment.getString(R.string.qbu_ai_toggle_status_downloading)

                            QBW_AiModelStateMonitor.InlineStatus.DOWNLOAD_PAUSED ->
                                fragment.getString(R.string.qbu_ai_toggle_status_download_paused)
                        }
                        onInlineStatusText.invoke(text)
                    }
                }
            }
        }
    }

    /**
     * The flag is cleared first, and both collector jobs are cancelled before monitor.stop.
     * Passing null at the end clears any inline text left on screen.
     */
    private fun stopMonitor() {
        if (!monitorRunning) return
        monitorRunning = false

        monitorStatusJob?.cancel()
        monitorStatusJob = null
        monitorInlineJob?.cancel()
        monitorInlineJob = null

        monitor.stop()

        onInlineStatusText?.invoke(null)
    }

    companion object {
        /**
         * The optimistic ON stays visible this long before availability is probed.
         */
        private const val VISUAL_OPTIMISTIC_HOLD_MS = 250L
        private const val FAQ_URL_AI_ASSISTANT =
            "https://vendor.example/faq/ai-assistant"
        private const val APP_NAME_QFILE = "Qfile"
    }
}
