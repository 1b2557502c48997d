/*
 * Supplies the CreationExtras for building a view model. Extras from extrasProducer come first. If
 * it is absent or returns null, the lazily resolved owner supplies its defaults instead.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class `LoginDeviceListFragment$special$$inlined$viewModels$default$9`(private val extrasProducer: (() -> CreationExtras?)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: run {
            val owner = ownerDelegate.value
            // An owner without a default factory gets CreationExtras.Empty, so creation still
            // proceeds.
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        }
    }
}
