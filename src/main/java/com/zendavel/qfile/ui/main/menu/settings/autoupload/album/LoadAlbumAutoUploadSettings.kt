/*
 * Restores the saved album auto-upload settings into the setting view model, then opens the
 * confirmation fragment.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadCommonConfig
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAlbumAutoUploadSettings(fragment: SettingAlbumAutoUploadFragment) {
    // Resume data is read on the IO dispatcher. If none is found, the function returns before it
    // navigates.
    val resumeData = withContext(Dispatchers.IO) {
        AutoUploadResumeHelper.getResumeDate(fragment.requireContext(), 1)
    } ?: return

    val config = AlbumAutoUploadConfig.fromResumeData(resumeData)
    // If the resume data cannot be turned into a config, the view models keep their current
    // values, but the confirmation screen is still shown.
    if (config != null) {
        fragment.setAlbumVm.albumSetting.applyValues(config)
        fragment.setAlbumVm.commonSetting.applyValues(AutoUploadCommonConfig.loadSetting())
    }
    fragment.findManageFragmentHost()
        .replaceFragmentToHost(
            AlbumAutoUploadSettingConfirmFragment2(),
            null,
            true,
            "Confrim Album AutoUpload Setting"
        )
}
