/*
 * Wraps an owner-producing function. Each call runs the producer again, so nothing is cached here.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
