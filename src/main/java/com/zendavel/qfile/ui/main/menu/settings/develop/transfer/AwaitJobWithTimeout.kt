package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import kotlinx.coroutines.withTimeoutOrNull

// Waits at most five seconds for the job to signal completion.
private suspend fun awaitJobWithTimeout(done: kotlinx.coroutines.CompletableDeferred<Unit>) {
    // On timeout this returns null rather than throwing, so the caller simply carries on.
    withTimeoutOrNull(5000L) { done.await() }
}
