/*
 * Returns the ViewModelStore of the owner held in a Lazy, resolving that owner on the first call.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
