package com.zendavel.qfile.ui.main.cloud

import androidx.lifecycle.Observer

internal class ObjectBrowserObserver constructor(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    // Observers wrapping the same function are treated as equal
    override fun equals(other: Any?): Boolean =
        other is ObjectBrowserObserver && function == other.function

    /**
     * The hash is derived from the wrapped function to stay consistent with equals.
     */
    override fun hashCode(): Int = function.hashCode()
}
