/*
 * Resets the album view model to its defaults, then puts the source-selection fragment into the
 * host.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

suspend fun applyDefaultAlbumSetting(fragment: SettingAlbumAutoUploadFragment) {
    fragment.setAlbumVm.applyDefaultSetting()
    fragment.findManageFragmentHost().replaceFragmentToHost(
        SelectAlbumAutoUploadSourceFragment() )
}
