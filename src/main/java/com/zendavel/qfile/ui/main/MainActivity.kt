package com.zendavel.qfile.ui.main

import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.sleepmode.SleepModeActivity
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.flow.collectLatest

class MainActivity {

    private suspend fun collectMainRemoteSession() {
        // collectLatest cancels handling of an older session when a newer one arrives first.
        RemoteSessionManager.mainRemoteSession.collectLatest { session ->
            var isNeedRecreate = false


            // The first session is only stored, with no recreate; a null session leaves this
            // branch taken for the next emission.
            if(mainRemoteSession == null) {
                mainRemoteSession = session
            } else {
                // if mainRemoteSession is changed, recreate the start fragment
                if(mainRemoteSession != session) {
                    mainRemoteSession = session
                    isNeedRecreate = true
                }
            }

            if(isNeedRecreate) {
                DebugLog.log("MainRemoteSession is changed:${session}")
                recreateStartFragment()
            }
        }
    }


    private suspend fun checkConflictItems() {
        val isExistConflictItem = SleepModeActivity.openConflictDialogAsync()
        DebugLog.log("Has conflict items: $isExistConflictItem")
    }

    private suspend fun checkAiTermsAcknowledged(): Boolean {
        return Settings().isAiTermsAcknowledged()
    }
}
