package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStore] of the [ViewModelStoreOwner] held by [ownerDelegate].
 */
class StoreFromOwner11(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    /**
     * Touching ownerDelegate.value resolves the owner on first use; the store is read from it on
     * every call.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
