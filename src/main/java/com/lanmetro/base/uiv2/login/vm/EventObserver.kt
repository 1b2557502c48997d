package com.lanmetro.base.uiv2.login.vm

import androidx.lifecycle.Observer

/** Observes [Event]s and runs [onEventUnhandledContent] only for those not yet handled. */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
