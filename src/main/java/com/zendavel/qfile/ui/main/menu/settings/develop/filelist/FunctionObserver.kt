/*
 * Adapts a Kotlin lambda into a LiveData Observer that forwards each value to it; equality and
 * hash follow the wrapped lambda, so two wrappers of one lambda count as the same observer.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
