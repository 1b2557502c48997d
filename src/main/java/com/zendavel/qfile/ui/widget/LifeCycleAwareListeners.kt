package com.zendavel.qfile.ui.widget

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Listeners that each live as long as their owner: one is dropped when its owner is destroyed,
 * and while its owner is below STARTED it is skipped.
 */
class LifeCycleAwareListeners<T> {
    private val entries = mutableListOf<Pair<LifecycleOwner, T>>()

    /** Adds [listener] for [owner]'s lifetime; [onAdded] is called on it at once when given. */
    @JvmOverloads
    fun addListener(owner: LifecycleOwner, listener: T, onAdded: ((T) -> Unit)? = null) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val entry = owner to listener
        synchronized(entries) { entries.add(entry) }
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                synchronized(entries) { entries.remove(entry) }
            }
        })
        onAdded?.invoke(listener)
    }

    private fun active(): List<T> = synchronized(entries) {
        entries.filter { it.first.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }.map { it.second }
    }

    fun notifyListener(block: (T) -> Unit) {
        active().forEach(block)
    }

    /** Offers the event to the latest listener first and stops at the first that handles it. */
    fun notifyListenerWithCallbackCheck(block: (T) -> Boolean): Boolean =
        active().asReversed().any(block)
}
