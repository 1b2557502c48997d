/*
 * Suspending wrapper that awaits vm.refresh() and adds nothing else.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

suspend fun refreshAlbumAutoUploadSetting(
    vm: SettingAlbumAutoUploadFragment.AlbumAutoUploadSettingVm
) {
    vm.refresh()
}
