/*
 * Wraps a plain function as an Observer, so each changed value goes straight to that function.
 */
package com.zendavel.qfile.ui.main.filebrowser

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * function: 數據取得後要進行的動作。
 */
private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        return function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    @Suppress("UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        // Two wrappers are equal when their function delegates are equal, which matches hashCode,
        // since hashCode is taken from that delegate.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == (other.getFunctionDelegate() as? Function<Any?>)
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
