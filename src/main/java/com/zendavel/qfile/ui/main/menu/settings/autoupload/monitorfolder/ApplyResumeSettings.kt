/*
 * Restores saved folder auto-upload settings and then opens the confirmation screen. If no resume
 * data is found, the function returns early and the screen stays as it is.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadCommonConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingFolderAutoUploadFragment.applyResumeSettings() {
    // The lookup runs on the IO dispatcher, as loadResumeData requires.
    val resumeData = withContext(Dispatchers.IO) {
        loadResumeData()
    } ?: return

    // If the data cannot be turned into a config, the view models keep their current values, but
    // the confirm screen still opens.
    FolderAutoUploadConfig.fromResumeData(resumeData)?.let { config ->
        setFolderVm.folderSetting.applyValues(config)
        setFolderVm.commonSetting.applyValues(AutoUploadCommonConfig.loadSetting())
    }
    findManageFragmentHost().replaceFragmentToHost(
        FolderAutoUploadSettingConfirmFragment2(),
        null,
        true,
        "Confirm folder AutoUpload Setting"
    )
}
