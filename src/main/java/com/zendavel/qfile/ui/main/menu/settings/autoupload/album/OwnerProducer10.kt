/*
 * Turns the supplied owner lambda into a Function0 of ViewModelStoreOwner.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStoreOwner] supplied by [ownerProducer].
 */
class OwnerProducer10(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStoreOwner> {
    /**
     * Each invoke runs ownerProducer afresh, with no caching.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
