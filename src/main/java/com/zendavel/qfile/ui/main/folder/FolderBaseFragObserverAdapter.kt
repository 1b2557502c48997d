/*
 * Wraps a lambda as a LiveData observer whose equality and hash come from the wrapped function, so
 * two adapters around the same function count as one observer.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FolderBaseFragObserverAdapter(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override final fun equals(other: Any?): Boolean {
        // Other values compare unequal, even if they wrap the same function.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function.let { it as (Any?) -> Unit }

    override final fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
