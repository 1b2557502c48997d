/*
 * Builds a ViewModelProvider.Factory on demand, preferring the owner's default factory and falling
 * back to the fragment's own.
 */
package com.zendavel.qfile.ui.main.cloud

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class ObjectBrowserFragmentDefaultFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the Lazy here resolves the owner only when a factory is requested, not when this
        // provider is built.
        val owner = ownerDelegate.value
        if(owner is HasDefaultViewModelProviderFactory) {
            val factory = owner.defaultViewModelProviderFactory
            if(factory != null)
                return factory
        }
        return thisViewModels.defaultViewModelProviderFactory
    }
}
