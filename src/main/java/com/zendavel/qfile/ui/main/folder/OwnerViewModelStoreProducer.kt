/*
 * Returns the view model store of a lazily resolved owner, so the owner is resolved only on the
 * first call and not when this object is built.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

internal class OwnerViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override operator fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }

}
