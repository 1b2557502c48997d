/*
 * Hosts a full-screen screen with translucent navigation whose content is a SleepModeFragment, and
 * keeps the shared SleepModeVm.isInSleepMode flag true while it is alive. The companion object
 * handles sync conflicts for the current valid server: it counts conflicted rows, loads them into
 * QsyncItem objects, queues them with a session, and then opens the conflict dialog on the main
 * thread.
 */
package com.zendavel.qfile.ui.sleepmode

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.qsyncpro.SimplifyUtils
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileConflictPolicy
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import com.lanmetro.base.uiv2.activity.QBU_BaseActivity
import com.lanmetro.base.uiv2.activity.QBU_FragmentActivity
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SleepModeActivity : QBU_FragmentActivity() {

    companion object {

        /**
         * Starts the work in the fragment's lifecycle scope, so it is cancelled when that
         * lifecycle ends, and the returned count is discarded.
         */
        fun openConflictDialog(f: Fragment) {
            f.lifecycleScope.launch {
                openConflictDialogAsync()
            }
        }

        // Queues the conflicted items and, if there are any, shows the conflict options dialog on the main thread.
        suspend fun openConflictDialogAsync() = withContext(Dispatchers.IO) {
            // The same id is used for both the count and the list queries, so both read the same
            // server's rows.
            val qsyncUniqueId = QsyncStatusShared.getInstance().qsyncValidServerUniqueId
            val conflictItemCount = QsyncTransferDatabaseManager.getInstance().getConflictItemCount(qsyncUniqueId)

            if (conflictItemCount > 0) {
                // `use` closes the cursor when the block ends, including after an exception caught
                // inside it.
                QsyncTransferDatabaseManager.getInstance().getConflictList(qsyncUniqueId).use { cursor ->
                    try {
                        // The server and session may be null, and they are passed on unchanged.
                        val server: QCL_Server? = SimplifyUtils.General.getServer(qsyncUniqueId)
                        val resultController = QBW_CommandResultController()
                        val session: QCL_Session? = SessionManager.getSingletonObject().acquireSession(server, resultController)
                        val itemDataList = ArrayList<QsyncItem>()

                        TransferManager.getInstance().fillDBItemToList(itemDataList, cursor, true, -1, false, null)

                        SyncFileConflictPolicy.getInstance(QfileApplication.applicationContext).insertDataToQueue(itemDataList, session)

                    } catch (e: Exception) {
                        DebugLog.log(e)
                    }
                }
            }

            if (conflictItemCount > 0) {
                // This is a child of the withContext scope, so the suspend call returns only after
                // the dialog call has run on Main.
                launch(Dispatchers.Main) {
                    SyncFileConflictPolicy.getInstance(QfileApplication.applicationContext)
                        .openConflictOptionDialog()
                }
            }

            // Gives the count read before queuing, for example 3 for three conflicts, even if
            // queuing failed.
            return@withContext conflictItemCount
        }
    }

    override fun createInitialFragment(): SleepModeFragment {
        return SleepModeFragment()
    }

    override fun createConfig(builder: QBU_BaseActivity.Config.Builder): QBU_BaseActivity.Config.Builder {
        return super.createConfig(builder)
            .setFullScreen(true)
            .setTranslucentNavigation(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SleepModeVm.isInSleepMode.value = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false during a configuration change, so the flag stays true across a
        // rotation and is cleared only on a real exit.
        if (this.isFinishing) {
            setResult(Activity.RESULT_CANCELED)
            SleepModeVm.isInSleepMode.value = false
        }
    }
}
