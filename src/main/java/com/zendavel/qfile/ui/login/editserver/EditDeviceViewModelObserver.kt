/*
 * Wraps a lambda as a LiveData observer of nullable booleans. Equality and hashing follow the
 * wrapped function, so two wrappers around the same lambda count as one observer.
 */
package com.zendavel.qfile.ui.login.editserver

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class EditDeviceViewModelObserver(private val function: (Boolean?) -> Unit) :
    Observer<Boolean?>, FunctionAdapter {
    override fun onChanged(t: Boolean?) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
