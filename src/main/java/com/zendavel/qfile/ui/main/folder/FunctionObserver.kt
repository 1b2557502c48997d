/*
 * Adapts a plain (T) -> Unit lambda into a LiveData Observer, and bases equality on the wrapped
 * function rather than on the wrapper instance.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * Any other Observer that also implements FunctionAdapter and wraps the same function compares
     * equal, so a fresh wrapper can stand in for an earlier one.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            this.getFunctionDelegate() == other.getFunctionDelegate()
        } else false
    }

    /**
     * Hashes the same delegate that equals compares, which keeps equal wrappers in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

}
