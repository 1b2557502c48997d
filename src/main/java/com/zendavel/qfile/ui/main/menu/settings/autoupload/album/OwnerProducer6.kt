/*
 * Exposes an owner-producing lambda as a Function0 returning ViewModelStoreOwner.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStoreOwner] supplied by [ownerProducer].
 */
class OwnerProducer6(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStoreOwner> {
    /**
     * ownerProducer is called again on every invoke, never stored.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
