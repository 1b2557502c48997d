/*
 * Implemented as a function object so it can be passed wherever a lambda returning a
 * ViewModelProvider.Factory is expected; it prefers the lazily resolved owner's default factory
 * over the fragment's own.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class DefaultViewModelFactoryLambda(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Reading the Lazy value here resolves the owner only when a factory is requested, not
        // when this object is built.
        val owner = ownerDelegate.value
        // Owners lacking a default factory fall back to the fragment's factory.
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelProviderFactory ?: thisViewModels.defaultViewModelProviderFactory
        else
            thisViewModels.defaultViewModelProviderFactory
    }
}
