/*
 * Applies the default folder settings first, then replaces the hosted screen with local source
 * selection.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

internal suspend fun SettingFolderAutoUploadFragment.applyDefaultSettingAndSelectSource() {
    setFolderVm.applyDefaultSetting()
    findManageFragmentHost().replaceFragmentToHost(SelectFolderUploadLocalSourceFragment())
}
