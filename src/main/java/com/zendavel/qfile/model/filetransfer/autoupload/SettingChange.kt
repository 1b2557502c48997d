package com.zendavel.qfile.model.filetransfer.autoupload

/**
 * One changed transfer setting, handed to the running transfers so that they can follow it.
 * Switches carry (new, old), Wi-Fi only (old, new) as its three callers build it; the other settings carry (old, new).
 */
sealed class SettingChange {
    data class UploadWifiOnly(val old: Boolean, val new: Boolean) : SettingChange()
    data class UploadVideoUsingCellular(val new: Boolean, val old: Boolean) : SettingChange()
    data class UploadOnCharging(val new: Boolean, val old: Boolean) : SettingChange()
    data class ShowNotification(val new: Boolean, val old: Boolean) : SettingChange()
    data class ExcludeDownloadFolderContent(val new: Boolean, val old: Boolean) : SettingChange()
    data class UploadUseCreateDateInsteadOfModifiedDate(val new: Boolean, val old: Boolean) : SettingChange()
    data class UploadFolderStructureChange(val new: Int) : SettingChange()
    data class NamingRule(val old: Int, val new: Int) : SettingChange()
    data class ConflictRule(val old: Int, val new: Int) : SettingChange()
    data class UploadHeifModeChange(val old: Int, val new: Int) : SettingChange()
    data class ServerAndDestination(val oldServer: String, val newServer: String, val newDest: String, val newDestDisplay: String) : SettingChange()
}
