/*
 * Polls QBW_AiChatAvailability.check() in a coroutine launched in the caller's scope and publishes
 * each answer to two StateFlows: the raw status and an inline download state. Polling ends when
 * the status is AVAILABLE or UNAVAILABLE, when stop() cancels it, or when the scope itself ends.
 * statusFlow starts as null until the first status is published.
 */
package com.lanmetro.base.wrapper2.aichat

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Polls the model's availability while a screen shows it, and says how a download goes. */
class QBW_AiModelStateMonitor(private val context: Context) {

    enum class InlineStatus { NONE, DOWNLOADING, DOWNLOAD_PAUSED }
    enum class NetworkType { WIFI, CELLULAR, OTHER, NONE }

    companion object {
        private const val POLL_MS = 3000L
        private const val BOOST_POLL_MS = 500L
        private const val BOOST_ROUNDS = 10

        fun currentNetworkType(ctx: Context): NetworkType {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NetworkType.NONE
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetworkType.NONE
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
                else -> NetworkType.OTHER
            }
        }
    }

    private val _statusFlow = MutableStateFlow<QBW_AiChatAvailability.Status?>(null)
    val statusFlow: StateFlow<QBW_AiChatAvailability.Status?> = _statusFlow
    private val _inlineStatusFlow = MutableStateFlow(InlineStatus.NONE)
    val inlineStatusFlow: StateFlow<InlineStatus> = _inlineStatusFlow
    private var job: Job? = null

    fun start(lifecycleScope: CoroutineScope, initialBoost: Boolean = false,
              prefetchedStatus: QBW_AiChatAvailability.Status? = null) {
        // A second start() while a poll is still running does nothing, even when its arguments
        // differ.
        if (job?.isActive == true) return
        // A status the caller already knows is published before the first check, so observers need
        // not wait for one round.
        prefetchedStatus?.let { publish(it) }
        job = lifecycleScope.launch {
            var rounds = 0
            while (isActive) {
                val status = QBW_AiChatAvailability.check()
                publish(status)
                // AVAILABLE and UNAVAILABLE end the loop; DOWNLOADABLE and DOWNLOADING keep it
                // polling.
                if (status == QBW_AiChatAvailability.Status.AVAILABLE || status == QBW_AiChatAvailability.Status.UNAVAILABLE) break
                // With initialBoost the first ten waits are 500 ms and later ones 3000 ms; because
                // of the &&, rounds is counted only when initialBoost is true.
                delay(if (initialBoost && rounds++ < BOOST_ROUNDS) BOOST_POLL_MS else POLL_MS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        // Clearing the job lets the next start() launch a new poll.
        job = null
    }

    private fun publish(status: QBW_AiChatAvailability.Status) {
        _statusFlow.value = status
        _inlineStatusFlow.value = when {
            // DOWNLOADING with no active network shows as paused; any other status clears the
            // inline state to NONE.
            status != QBW_AiChatAvailability.Status.DOWNLOADING -> InlineStatus.NONE
            currentNetworkType(context) == NetworkType.NONE -> InlineStatus.DOWNLOAD_PAUSED
            else -> InlineStatus.DOWNLOADING
        }
    }
}
