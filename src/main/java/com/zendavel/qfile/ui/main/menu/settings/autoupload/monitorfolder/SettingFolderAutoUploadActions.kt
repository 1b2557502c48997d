/*
 * These are module-internal suspend forwarders for the folder auto-upload screen. Some build a
 * one-shot task object around the fragment or activity and run its execute, and others call a
 * method of the fragment directly. Each returns what that call returns.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.ui.base.BaseToolbarActivity

// The folder screen's calls by the names its code uses; each runs the screen's own task or
// function.

internal typealias DatabaseUpdatingCollector = ProgressVisibilityCollector

/**
 * This is the only forwarder that takes an activity rather than the folder fragment.
 */
internal suspend fun onRemoveFolderSettingConfirmed(activity: BaseToolbarActivity) = StopAutoUploadTask(activity).execute()

internal suspend fun showLoggedOutDialog(fragment: SettingFolderAutoUploadFragment) = fragment.showLoggedOutMessage()

internal suspend fun onAutoUploadErrorPaused(fragment: SettingFolderAutoUploadFragment) = PauseAutoUploadTask(fragment).execute()

/**
 * Here the flag comes before the fragment, the reverse of the order the other forwarders use.
 */
internal suspend fun onAutoUploadEnabledChanged(isEnable: Boolean, fragment: SettingFolderAutoUploadFragment) =
    ApplyAutoUploadEnableTask(isEnable, fragment).execute()

internal suspend fun applySettingChangeToTransfers(fragment: SettingFolderAutoUploadFragment, change: SettingChange) =
    fragment.updateSetting(change)

internal suspend fun syncSettingChange(fragment: SettingFolderAutoUploadFragment, changes: List<SettingChange>) =
    fragment.updateSettings(changes)

/**
 * The two no-setting cases split here: one resumes the stored settings, the other applies defaults
 * and moves to source selection.
 */
internal suspend fun onNoSettingResume(fragment: SettingFolderAutoUploadFragment) = fragment.applyResumeSettings()

internal suspend fun onNoSettingNoResume(fragment: SettingFolderAutoUploadFragment) =
    fragment.applyDefaultSettingAndSelectSource()
