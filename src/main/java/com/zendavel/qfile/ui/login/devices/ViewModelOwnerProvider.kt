/*
 * Calls the owner producer anew on each invocation, so nothing is cached.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
