/*
 * Returns the ViewModelStore of the lazily resolved owner, so the ViewModel is kept in that
 * owner's store and shares its lifetime.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider10(val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
    }
}
