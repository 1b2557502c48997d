package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import androidx.fragment.app.Fragment

/**
 * Supplies the hosting [Fragment] as the default owner for [androidx.fragment.app.viewModels].
 */
internal class ViewModelsFragmentProducer(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    /**
     * Returns the same Fragment instance on every call; nothing is looked up.
     */
    override fun invoke(): Fragment = thisViewModels
}
