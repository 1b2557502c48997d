/*
 * Forwards to the given owner producer, calling it again on every invocation rather than caching
 * its result.
 */
package com.zendavel.qfile.ui.main.cloud.home

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }

}
