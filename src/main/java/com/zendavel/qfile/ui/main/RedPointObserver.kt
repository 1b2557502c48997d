/*
 * Shows or hides the settings badge from transfer counts, running file tasks and the background
 * task red-point state.
 */
package com.zendavel.qfile.ui.main

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

suspend fun MainActivity.MainFragment.observeRedPoints() {
    val fileTransfer = QfileApplication.roomDb

    val flow1 = fileTransfer.downloads().incompleteCountFlow()
    val flow2 = fileTransfer.uploads().incompleteCountFlow()
    val flow3 = fileTransfer.autoUploads().incompleteCountFlow()
    val flow4 = fileTransfer.fileTasks().runningTaskCount()
    // toInt makes this state summable with the counts.
    val flow5 = TransferManager.getInstance().mQsyncBackgroundTaskRedPointStateFlow.stateFlowValue.map { it.toInt() }

    // collectLatest cancels an unfinished badge update when a new value comes, and this call
    // suspends while the flows run.
    RedPointCountFlow(flows = arrayOf(flow1, flow2, flow3, flow4, flow5)).collectLatest {
        updateSettingBadge(it)
    }
}
