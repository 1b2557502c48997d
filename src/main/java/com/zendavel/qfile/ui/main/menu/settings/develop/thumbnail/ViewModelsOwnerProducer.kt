package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStoreOwner] produced by the given owner producer.
 */
internal class ViewModelsOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * Calls the wrapped producer every time, so the owner is not cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
