/*
 * Collects a Boolean flow, showing the fragment's progress dialog on true and dismissing it on
 * false.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import kotlinx.coroutines.flow.FlowCollector

private class ProgressCollector(
    private val fragment: SettingAutoUploadFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // The callback pops the manage host's back stack and returns true.
            fragment.progressDialog.show(fragment.requireContext()) {
                fragment.findManageFragmentHost().popBackStack()
                true
            }
        } else {
            fragment.progressDialog.dismiss()
        }
    }
}
