/*
 * Opens the album auto-upload source picker inside the fragment's manage host.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumAutoUploadSourceFragment

internal suspend fun openAlbumSourceSelection(fragment: SettingAutoUploadFragment) {
    // Set before the replace, so the new picker's view model already holds this server id.
    fragment.setAlbumVm.applyIntentSetupDefaultSetting(fragment.vm.albumDefaultSettingServerId)
    fragment.findManageFragmentHost()
        .replaceFragmentToHost(SelectAlbumAutoUploadSourceFragment())
}
