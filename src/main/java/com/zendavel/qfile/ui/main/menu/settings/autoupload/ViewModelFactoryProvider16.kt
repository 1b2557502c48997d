/*
 * Chooses the factory for a lazy ViewModel. A resolved owner with a default factory wins, and
 * otherwise the fragment's default factory is used.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class ViewModelFactoryProvider16(val fragment: Fragment, val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the owner on first use. Owners without
        // default-factory support yield the fragment's factory.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
