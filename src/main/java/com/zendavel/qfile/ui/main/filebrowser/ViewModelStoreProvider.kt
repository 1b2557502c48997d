/*
 * Returns the ViewModelStore of the lazily held owner, resolving the owner on the first call.
 */
package com.zendavel.qfile.ui.main.filebrowser

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
