/*
 * Function object that asks the given producer for the ViewModelStoreOwner on each call.
 */
package com.zendavel.qfile.ui.main.filebrowser

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
