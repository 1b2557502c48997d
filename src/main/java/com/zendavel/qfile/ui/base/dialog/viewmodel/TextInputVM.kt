/*
 * Holds the texts of a one-line input dialog as LiveData for the layout to bind. isConfirmEnable
 * recomputes whenever input or errorText changes. confirm and cancel fire one-shot events for the
 * host to act on.
 */
package com.zendavel.qfile.ui.base.dialog.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent

/** State of a one-line text input dialog; OK is enabled while there is input and no error. */
class TextInputVM : ViewModel() {
    val title = MutableLiveData<String>()
    val message = MutableLiveData<String>()
    val hint = MutableLiveData<String>()
    val input = MutableLiveData<String>()
    val errorText = MutableLiveData<String>()
    val positiveBtnText = MutableLiveData<String>()
    val negativeBtnText = MutableLiveData<String>()

    /**
     * Stays null until input or errorText gets a first value while the mediator is observed.
     * Whitespace-only input counts as empty, and any non-null errorText, even an empty one,
     * disables OK.
     */
    val isConfirmEnable: MutableLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = { _: Any? -> value = !input.value.isNullOrBlank() && errorText.value == null }
        addSource(input, update)
        addSource(errorText, update)
    }

    /**
     * LiveEvent delivers each value to an observer once, so a re-created view does not replay a
     * past click.
     */
    val confirmEvent = LiveEvent<Unit>()
    val cancelEvent = LiveEvent<Unit>()

    fun confirm() {
        confirmEvent.value = Unit
    }

    fun cancel() {
        cancelEvent.value = Unit
    }
}
