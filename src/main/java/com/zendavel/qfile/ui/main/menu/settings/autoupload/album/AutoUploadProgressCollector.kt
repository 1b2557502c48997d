/*
 * Collects a Boolean flow of progress states: true shows the fragment's progress dialog and false
 * dismisses it.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import kotlinx.coroutines.flow.FlowCollector

class AutoUploadProgressCollector(private val fragment: SettingAlbumAutoUploadFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.progressDialog.show(
                fragment.requireContext()
            ) {
                // The lambda given to show pops the manage host's back stack and returns true.
                fragment.findManageFragmentHost().popBackStack()
                true
            }
        } else {
            fragment.progressDialog.dismiss()
        }
    }
}
