/*
 * Declares a single-method contract that receives a no-argument block to run.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

interface CallbackExitDispatcher {
    fun dispatch(block: () -> Unit)
}
