package com.zendavel.qfile.ui.login.devices

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }

    // Adapters wrapping the same function are treated as the same observer
    override fun equals(other: Any?): Boolean {
        // Lets a fresh adapter around the same function remove the observer registered earlier.
        return other is ObserverAdapter<*> && function == other.function
    }

    override fun hashCode(): Int = function.hashCode()
}
