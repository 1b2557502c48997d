/*
 * Lambda wrapper that behaves like ViewModelOwnerProducer1: every invoke delegates straight to
 * ownerProducer and returns its owner.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelOwnerProducer10(private val ownerProducer:()->ViewModelStoreOwner): Lambda<ViewModelStoreOwner>(0),
    ()->ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner{
        return ownerProducer.invoke()
    }
}
