/*
 * Hands each callback to the main thread, queued behind pending messages instead of run inline.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import android.os.Handler
import android.os.Looper

object MainCallbackExitDispatcher : CallbackExitDispatcher {
    private val handler = Handler(Looper.getMainLooper())

    override fun dispatch(block: () -> Unit) {
        handler.post(block)
    }
}
