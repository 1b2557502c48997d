/*
 * Wraps a ViewModelStoreOwner producer as a zero-argument Lambda; invoke calls the wrapped
 * producer each time, with no caching.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelOwnerProducer1(private val ownerProducer:()->ViewModelStoreOwner): Lambda<ViewModelStoreOwner>(0),
    ()->ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
