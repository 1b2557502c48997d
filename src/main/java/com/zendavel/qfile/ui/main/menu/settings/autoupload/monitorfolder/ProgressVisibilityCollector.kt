/*
 * Maps a stream of booleans to the progress dialog: true shows it and false dismisses it.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressVisibilityCollector(private val fragment: SettingFolderAutoUploadFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value)
            // When the dialog runs this lambda, the host pops its back stack and true is returned
            // to the dialog.
            fragment.progressDialog.show(fragment.requireContext()) {
                fragment.findManageFragmentHost().popBackStack()
                true
            }
        else fragment.progressDialog.dismiss()
    }
}
