package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData

/** What a pick-something dialog binds to: whether OK may be pressed, and its two buttons. */
interface DialogControl {
    val isConfirmEnable: LiveData<Boolean>

    fun confirm()

    fun cancel()
}
