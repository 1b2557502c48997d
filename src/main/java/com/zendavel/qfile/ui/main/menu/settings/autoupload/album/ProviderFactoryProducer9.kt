package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns a [HasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory] of the
 * owner held by [ownerDelegate]. If the owner is not an instance of
 * [HasDefaultViewModelProviderFactory], returns the current [Fragment]'s default factory.
 */
class ProviderFactoryProducer9(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    /**
     * The factory comes from the owner when it implements HasDefaultViewModelProviderFactory;
     * otherwise the fragment's default factory is used. The owner is resolved in either case.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
