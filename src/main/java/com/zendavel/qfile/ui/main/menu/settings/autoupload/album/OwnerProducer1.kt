/*
 * Adapts a lambda into a Function0 that yields a ViewModelStoreOwner.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStoreOwner] supplied by [ownerProducer].
 */
class OwnerProducer1(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStoreOwner> {
    /**
     * Nothing is cached here: each invoke calls ownerProducer again.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
