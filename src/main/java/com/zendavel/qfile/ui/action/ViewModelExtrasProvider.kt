/*
 * Resolves CreationExtras lazily: the explicit producer comes first, then the owner's default
 * extras when it offers a default factory, and CreationExtras.Empty otherwise.
 */
package com.zendavel.qfile.ui.action

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: (
            ownerDelegate.value as? HasDefaultViewModelProviderFactory
        )?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
