package com.zendavel.qfile.ui.main.menu

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Suspends for as long as the caller's scope lives. Identical totals are dropped, and a newer
 * total cancels a render still in progress. Example: 2 downloads, 1 upload, 3 running tasks and a
 * red-point value of 5 render as 7.
 */
private suspend fun MenuFragment.MenuContentFragment.observeMenuBadges() {
    val roomDb = QfileApplication.roomDb

    // Render the total badge count = downloads + uploads + autoUploads + fileTasks + qsync red-point (0 or 1).
    // The combined values arrive as an array, so we destructure it and sum the components.
    combine<Any?, Long>(
        roomDb.downloads().incompleteCountFlow(),
        roomDb.uploads().incompleteCountFlow(),
        roomDb.autoUploads().incompleteCountFlow(),
        roomDb.fileTasks().runningTaskCount(),
        TransferManager.getInstance().mQsyncBackgroundTaskRedPointStateFlow.stateFlowValue
            .map { if (it > 0L) 1 else 0 },
    ) { elements ->
        val (downloads, uploads, autoUploads, fileTasks, redPoint) = elements
        (downloads as Long? ?: 0L) +
                (uploads as Long? ?: 0L) +
                (autoUploads as Long? ?: 0L) +
                (fileTasks as Int? ?: 0) +
                (redPoint as Int? ?: 0)
    }
        .distinctUntilChanged()
        .collectLatest { total ->
            renderBadges(this, total.toInt())
        }
}

/** The Background tasks entry shows its badge while any task is unfinished. */
private suspend fun renderBadges(fragment: MenuFragment.MenuContentFragment, total: Int) {
    fragment.updateBackgroundTaskBadge(total > 0)
}
