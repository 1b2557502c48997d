/*
 * Forwards each invocation to the wrapped owner producer and returns its result without caching
 * it.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer5(
    private val ownerProducer: Function0<ViewModelStoreOwner>,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
