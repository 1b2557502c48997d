/*
 * Returns the ViewModelStore of a lazily resolved owner, which is created on the first call and
 * reused after.
 */
package com.zendavel.qfile.ui.main.menu

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
