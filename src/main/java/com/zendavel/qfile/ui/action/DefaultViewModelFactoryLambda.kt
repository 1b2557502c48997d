/*
 * Supplies a ViewModelProvider.Factory as a zero-argument function for lazy view-model creation.
 * The owner is read from its Lazy only when invoke runs, not at construction.
 */
package com.zendavel.qfile.ui.action

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

// Uses the owner's default factory when it has one, otherwise the fragment's.
class DefaultViewModelFactoryLambda(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value here forces the Lazy on first call; an owner without a default factory
        // gives null, so the elvis fallback applies.
        return ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        } ?: thisViewModels.defaultViewModelProviderFactory
    }

}
