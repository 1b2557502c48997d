/*
 * Supplies creation extras for an activity-scoped view model: a producer given by the caller takes
 * priority, and otherwise the host activity's default extras are read on each call.
 */
package com.zendavel.qfile.ui.main.folder

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment

) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: run {
            // requireActivity throws if the fragment is not attached, so this fallback only works
            // once the fragment has an activity.
            fragment.requireActivity().defaultViewModelCreationExtras
        }
    }

}
