/*
 * Wraps an owner-producing lambda in a named function class; each call re-runs the lambda and
 * returns whatever owner it gives.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
