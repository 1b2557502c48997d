/*
 * Turns an untyped producer into a function that supplies a ViewModelStoreOwner.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(
    private val ownerProducer: () -> Any
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // If the producer returns anything that is not a ViewModelStoreOwner, this cast throws
        // ClassCastException.
        return ownerProducer() as ViewModelStoreOwner
    }
}
