/*
 * Supplies CreationExtras for ViewModel creation, trying three sources in order.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda
import androidx.lifecycle.ViewModelStoreOwner

class CreationExtrasProducer(private val extrasProducer:(()->CreationExtras)?, private val ownerDelegate:Lazy<ViewModelStoreOwner>):
    Lambda<CreationExtras>(0), ()->CreationExtras {
    override fun invoke(): CreationExtras {
        // The explicit producer wins; otherwise the owner's default extras are used if it has a
        // default factory, else CreationExtras.Empty. Reading ownerDelegate.value here resolves
        // the lazy owner.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
