/*
 * Stores a finished speed-test session in the history database as one run record with its result
 * text, plus the session's rounds. A failed save does not propagate; it is logged and reported
 * through the view model's status text.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history.SpeedTestHistoryDb
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history.SpeedTestHistoryMapper
import com.lanmetro.debugtools.DebugLog
import java.util.concurrent.CancellationException

internal suspend fun saveHistory(session: SpeedTestSession, text: String, vm: DevTransferSpeedTestFragment.TransferSpeedTestVm) {
    try {
        SpeedTestHistoryDb.get(QfileApplication.getApplicationContext())
            .history()
            .insert(
                SpeedTestHistoryMapper.toRun(session, text),
                SpeedTestHistoryMapper.toRounds(session)
            )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the calling coroutine still stops. Only other exceptions are
        // caught.
        throw e
    } catch (e: Exception) {
        DebugLog.log("[ANDFLAD0-6868] save speed test history failed: $e")
        // postValue allows this to be called off the main thread. The new status replaces the
        // current status text.
        vm.statusText.postValue("Completed, history not saved")
    }
}
