/*
 * Applies the default album setting for the view model's default server id, then, once that call
 * returns, swaps in the album source picker.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

suspend fun applyDefaultSettingAndNavigate(fragment: SettingAlbumAutoUploadFragment) {
    fragment.setAlbumVm.applyIntentSetupDefaultSetting(
        fragment.vm.albumDefaultSettingServerId,
    )
    fragment.findManageFragmentHost().replaceFragmentToHost(SelectAlbumAutoUploadSourceFragment())
}
