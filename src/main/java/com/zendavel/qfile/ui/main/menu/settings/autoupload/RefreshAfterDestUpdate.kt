/*
 * Delegates entirely to refresh on the fragment's view model.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

internal suspend fun refreshAfterDestUpdate(fragment: SettingAutoUploadFragment) {
    fragment.vm.refresh()
}
