/*
 * Casts whatever ownerProducer returns to ViewModelStoreOwner. The call fails at once if the
 * result is null or not an owner.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerProducer13(val ownerProducer: () -> Any?) : Lambda<ViewModelStoreOwner>(0),
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
