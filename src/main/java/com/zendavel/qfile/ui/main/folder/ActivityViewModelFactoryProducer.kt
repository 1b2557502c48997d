/*
 * Returns the host activity's default view model factory, looked up on every call, so the fragment
 * must already be attached when it is invoked.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProducer(
    private val fragment: Fragment,

) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
