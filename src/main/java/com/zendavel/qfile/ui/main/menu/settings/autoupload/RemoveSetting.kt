/*
 * Saves and then removes the album or folder setting chosen by type, then refreshes the view
 * model.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig

internal suspend fun removeSetting(type: Int, vm: SettingAutoUploadFragment.AutoUploadSettingVm) {
    // 0 selects the album setting, 1 the folder setting
    when (type) {
        0 -> {
            // Saved before toResumeData builds the removal data.
            vm.albumSetting.saveSetting()
            AlbumAutoUploadConfig.removeSetting(vm.albumSetting.toResumeData())
        }
        1 -> {
            vm.folderSetting.saveSetting()
            FolderAutoUploadConfig.removeSetting(vm.folderSetting.toResumeData())
        }
    }

    // Also runs for any other type, which removes nothing.
    vm.refresh()
}
