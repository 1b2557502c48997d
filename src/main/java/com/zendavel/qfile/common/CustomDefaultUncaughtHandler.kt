package com.zendavel.qfile.common

import com.lanmetro.debugtools.DebugLog

/**
 * The app's default handler of uncaught exceptions: writes the crash into the debug log, then
 * hands it to the handler that was the default before (the system's, which ends the process).
 */
class CustomDefaultUncaughtHandler(
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            DebugLog.log("Uncaught exception in thread ${thread.name}: ${android.util.Log.getStackTraceString(throwable)}")
        } catch (ignored: Throwable) {
        }
        previous?.uncaughtException(thread, throwable)
    }
}
