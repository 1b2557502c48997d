/*
 * Holds a confirm/cancel dialog's texts and flags as LiveData for binding, and turns button taps
 * into one-shot events.
 */
package com.lanmetro.base.uiv2.login.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** State of a plain confirm/cancel dialog: its texts, the hint check box and the two button events. */
open class CommonDialogVm : ViewModel() {
    val title = MutableLiveData<String>()
    val message = MutableLiveData<String>()
    val bottomMessage = MutableLiveData<String>()
    val hint = MutableLiveData<String>()
    val isHintChecked = MutableLiveData(false)
    val positiveBtnText = MutableLiveData<String>()
    val negativeBtnText = MutableLiveData<String>()
    val positiveBtnEnable = MutableLiveData(true)

    /**
     * Each tap posts a new Event, so an observer using EventObserver acts once per tap, even when
     * LiveData hands the last value to a new observer.
     */
    private val _confirmEvent = MutableLiveData<Event<Unit>>()
    val confirmEvent: LiveData<Event<Unit>> = _confirmEvent
    private val _cancelEvent = MutableLiveData<Event<Unit>>()
    val cancelEvent: LiveData<Event<Unit>> = _cancelEvent

    fun confirm() {
        _confirmEvent.value = Event(Unit)
    }

    fun cancel() {
        _cancelEvent.value = Event(Unit)
    }
}
