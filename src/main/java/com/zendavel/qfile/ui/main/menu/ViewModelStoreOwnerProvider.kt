/*
 * Adapts an owner-producing function to a function type, calling the producer anew on every
 * invocation.
 */
package com.zendavel.qfile.ui.main.menu

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
