/*
 * Logs uncaught exceptions from transfer job coroutines through DebugLog. As a
 * CoroutineExceptionHandler it only receives exceptions that nothing else caught, and the caller
 * supplies its context key.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import com.lanmetro.debugtools.DebugLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private class RunRoundsExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DebugLog.log("[ANDFLAD0-6868] transfer job uncaught: $exception")
    }
}
