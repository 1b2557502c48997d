/*
 * Delegates to the wrapped owner producer, calling it again on each invocation without caching the
 * result.
 */
package com.zendavel.qfile.ui.main.cloud

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer constructor(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
