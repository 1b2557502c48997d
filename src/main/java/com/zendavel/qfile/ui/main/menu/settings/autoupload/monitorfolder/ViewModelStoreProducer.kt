/*
 * Returns the ViewModelStore of a lazily supplied owner; the first invoke initializes
 * ownerDelegate, and later ones reuse that owner.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class ViewModelStoreProducer(private val ownerDelegate:Lazy<ViewModelStoreOwner>): Lambda<ViewModelStore>(0), ()->ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
