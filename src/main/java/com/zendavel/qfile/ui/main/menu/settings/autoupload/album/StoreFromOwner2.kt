package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStore] of the [ViewModelStoreOwner] held by [ownerDelegate].
 */
class StoreFromOwner2(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    /**
     * Reading ownerDelegate.value resolves the owner on first use; the store itself is fetched
     * again on every call.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
