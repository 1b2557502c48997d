/*
 * Each extension passes the receiver fragment as the first argument of its action, adds any flag
 * or change list, and returns the action's result. All of them except handleLoggedOut are suspend
 * functions, so callers need a coroutine.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange

// The screen's calls by the names its code uses; each runs the screen's own action function.

internal fun SettingAlbumAutoUploadFragment.handleLoggedOut() = showLoggedOutMessage(this)

/**
 * Entering setup applies the default setting and navigates in one action.
 */
internal suspend fun SettingAlbumAutoUploadFragment.onSetupEntered() = applyDefaultSettingAndNavigate(this)

internal suspend fun SettingAlbumAutoUploadFragment.disablePausedAutoUpload() = pauseAutoUploadAction(this)

internal suspend fun SettingAlbumAutoUploadFragment.applyAutoUploadState(isEnable: Boolean) =
    toggleAutoUploadAction(this, isEnable)

internal suspend fun SettingAlbumAutoUploadFragment.applySettingChange(change: SettingChange) =
    changeAutoUploadSetting(this, change)

internal suspend fun SettingAlbumAutoUploadFragment.applySettingChanges(changeList: List<SettingChange>) =
    applyAutoUploadChanges(this, changeList)

internal suspend fun SettingAlbumAutoUploadFragment.resumeAfterNoSetting() = loadAlbumAutoUploadSettings(this)

/**
 * Leaving from the no-setting state applies the album default instead of reloading settings.
 */
internal suspend fun SettingAlbumAutoUploadFragment.leaveAfterNoSetting() = applyDefaultAlbumSetting(this)
