/*
 * Hands out the ViewModelStore of a lazily resolved owner, read fresh on each call.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DevListPerformanceTestStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
