/*
 * Yields the host activity's default ViewModel factory, read anew on each call; requireActivity
 * throws if the fragment is unattached.
 */
package com.zendavel.qfile.ui.main.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
