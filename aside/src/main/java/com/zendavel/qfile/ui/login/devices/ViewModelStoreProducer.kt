/*
 * Returns the ViewModelStore of an owner held in a Lazy.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class `LoginDeviceListFragment$special$$inlined$viewModels$default$8`(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Reading value makes the Lazy resolve the owner on first use; later calls get that same
        // owner.
        return ownerDelegate.value.viewModelStore
    }
}
