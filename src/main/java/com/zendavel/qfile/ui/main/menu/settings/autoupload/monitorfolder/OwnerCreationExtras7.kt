/*
 * Supplies the creation extras used when building a ViewModel, trying three sources in a fixed
 * order.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class OwnerCreationExtras7(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner?>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The caller's producer wins when it is present and returns non-null. Next come the
        // owner's default extras, if the owner has a default factory. Otherwise
        // CreationExtras.Empty, so the result is never null.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
