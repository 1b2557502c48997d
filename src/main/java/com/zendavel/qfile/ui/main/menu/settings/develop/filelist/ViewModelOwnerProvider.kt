/*
 * Wraps an owner producer, calling it again on every invocation rather than caching.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
