/*
 * Returns the host activity's ViewModelStore on each call, and requireActivity throws if the
 * fragment is unattached.
 */
package com.zendavel.qfile.ui.main.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
