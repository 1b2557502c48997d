package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 *
 * Returns a [CreationExtras] from the result of [extrasProducer].
 * If the result of [extrasProducer] is `null`,
 * try to get [CreationExtras] from the owner [ownerDelegate]. If the owner is an
 *  instance of [HasDefaultViewModelProviderFactory], returns its result,
 * [HasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras], otherwise,
 * return [CreationExtras.Empty].
 *
 */
class CreationExtrasProducer12(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /**
     * When extrasProducer returns non-null extras, they are used and the owner is never touched. A
     * missing producer or a null result falls back to the owner's defaults. Empty comes back only
     * when the owner lacks HasDefaultViewModelProviderFactory.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
