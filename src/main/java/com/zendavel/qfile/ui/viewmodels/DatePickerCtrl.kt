package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData

/** What the date picker dialog layout binds to: its two buttons. */
interface DatePickerCtrl {
    val positiveBtnText: LiveData<String>
    val negativeBtnText: LiveData<String>

    fun confirm()

    fun cancel()
}
