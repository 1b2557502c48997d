/*
 * Stops the Qutk disconnect job while a task runs and starts it once none does.
 */
package com.zendavel.qfile

import android.util.Log

suspend fun QfileApplication.handleQutkTaskState(
    hasRunningTask: Boolean
) {
    Log.i("QutkConnection", "QutkConnection - hasRunningTask $hasRunningTask")
    if (hasRunningTask) {
        stopQutkDisconnectJob()
    } else {
        startQutkDisconnectJob()
    }
}
