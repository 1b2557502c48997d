/*
 * Invokes the producer and casts the result to ViewModelStoreOwner; a null or non-owner result
 * throws.
 */
package com.zendavel.qfile.ui.action

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner =
        ownerProducer() as ViewModelStoreOwner
}
