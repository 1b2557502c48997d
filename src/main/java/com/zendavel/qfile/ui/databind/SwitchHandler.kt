package com.zendavel.qfile.ui.databind

import androidx.lifecycle.MutableLiveData

/**
 * Backs a switch row: the switch shows [isChecked]; a click on the row hands [onCheckedListener] the state
 * before the toggle, and the state flips only when it answers true.
 */
class SwitchHandler(
    checked: MutableLiveData<out Boolean?>,
    private val onCheckedListener: (Boolean) -> Boolean = { true },
) {
    @Suppress("UNCHECKED_CAST")
    val isChecked: MutableLiveData<Boolean> = checked as MutableLiveData<Boolean>

    val parentClickHandler = ClickHandler {
        val old = isChecked.value ?: false
        if (onCheckedListener(old)) {
            isChecked.value = !old
        }
    }
}
