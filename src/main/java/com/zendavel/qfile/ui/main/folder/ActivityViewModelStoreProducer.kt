/*
 * Returns the host activity's view model store, so view models created through it live in the
 * activity's store and not the fragment's.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
