package com.zendavel.qfile.ui.databind

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.lanmetro.base.uiv2.login.vm.Event

/** Turns each click into a one-shot [Event] that the screen observes. */
open class EventClickHandler : ClickHandler() {
    val event = MutableLiveData<Event<Unit>>()

    override fun onClick(v: View) {
        event.value = Event(Unit)
    }

    /** The same as a click, from code (a menu item, say). */
    fun triggerClick() {
        event.value = Event(Unit)
    }
}
