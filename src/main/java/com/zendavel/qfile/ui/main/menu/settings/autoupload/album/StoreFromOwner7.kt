package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStore] of the [ViewModelStoreOwner] held by [ownerDelegate].
 */
class StoreFromOwner7(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    /**
     * The first read of ownerDelegate.value resolves the owner; each call then asks that owner for
     * its store.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
