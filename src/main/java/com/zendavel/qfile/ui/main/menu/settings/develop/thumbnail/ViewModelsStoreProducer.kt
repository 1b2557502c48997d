/*
 * Yields the owner's ViewModelStore, reading the lazy owner only when invoked, not when this
 * object is built.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelsStoreProducer(
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
