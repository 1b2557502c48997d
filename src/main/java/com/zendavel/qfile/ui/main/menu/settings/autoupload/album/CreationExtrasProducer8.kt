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
class CreationExtrasProducer8(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /**
     * Extras from extrasProducer take precedence, and the owner stays unread when they are
     * non-null. When the producer is missing or returns null, the owner's default extras apply.
     * Empty is the result only when the owner lacks HasDefaultViewModelProviderFactory.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
