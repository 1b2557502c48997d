/*
 * Reacts to a new remote session by first cancelling the server-state job held in serverStateJob,
 * then resetting cached state for that session type. For a NAS session, it starts a coroutine that
 * sends the main server's login state to the view model and cacheState.
 */
package com.zendavel.qfile.ui.main.menu

import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.ServerConnectionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal fun MenuFragment.MenuContentFragment.handleRemoteSession(
    session: RemoteSession,
    serverStateJob: Ref.ObjectRef<Job?>
) {
    // Cancelling first means at most one state collector runs, as long as callers pass the same
    // Ref each time.
    serverStateJob.element?.cancel()
    serverStateJob.element = null
    when (session) {
        is RemoteSession.Cloud -> {
            cacheState = null
        }
        // Unlike Cloud, None also clears the view model's server state.
        RemoteSession.None -> {
            cacheState = null
            viewModel.updateServerState(null)
        }
        is RemoteSession.Nas -> {
            // The coroutine is tied to the view lifecycle, so it also stops when the view is
            // destroyed.
            serverStateJob.element = viewLifecycleOwner.lifecycleScope.launch {
                combine(
                    QfileApplication.sessionModel.appMainServerId,
                    QfileApplication.sessionModel.appMainServerLoginState(),
                    ServerConnectionManager.loginServerUpdated
                ) { serverId, state, _ ->
                    // No login state while no main server is selected
                    if (serverId.isEmpty()) null else state
                }
                    .collectLatest { state ->
                        viewModel.updateServerState(state)
                        cacheState = state
                    }
            }
        }
    }
}
