/*
 * Presents ownerProducer as a zero-argument Lambda. Each invoke calls it again and caches nothing.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class `LoginDeviceListFragment$special$$inlined$viewModels$default$7`(private val ownerProducer: () -> ViewModelStoreOwner) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
