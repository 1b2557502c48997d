/*
 * Holds the folder auto-upload setting that is kept in Settings and in the monitored-folder list.
 * The companion reads, clears and rebuilds it: loadSetting builds a config only when a server and
 * a destination are both stored, removeSetting clears them and the monitored folders, and
 * fromResumeData rebuilds one from saved resume data. The availability check and the rule text
 * come from AlbumAutoUploadConfig, so both kinds of setting behave the same way.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The folder auto-upload setting: the monitored [source] folders go to [destinationPath] on
 * [targetServerId]. The rules are those of [AlbumAutoUploadConfig].
 */
data class FolderAutoUploadConfig(
    val source: List<QCL_DeviceAlbumItem>?,
    val targetServerId: String,
    val destinationPath: String,
    val destinationDisplayPath: String,
    val uploadRule: Int,
    val fromDate: String,
    val fileConflictRule: Int,
    val isEnable: Boolean,
) {
    /** As [AlbumAutoUploadConfig.checkConfigAvailable]; 2 when none of the [source] folders is left. */
    suspend fun checkConfigAvailable(): Int = AlbumAutoUploadConfig.checkAvailable(
        targetServerId, destinationPath, source == null || source.any { java.io.File(it.fullPath.orEmpty()).exists() }
    )

    /**
     * Every member reads or writes the shared Settings store and the monitored-folder list, so two
     * setting instances never hold separate state.
     */
    companion object {
        /** The resume data type of a folder setting. */
        const val RESUME_DATA_TYPE = 3
        /** The folder list type the monitored folders are kept under. */
        const val MONITOR_FOLDER_TYPE = 51

        // A setting exists only when both the server uid and the destination path are non-empty; a
        // null or "" in either one counts as no setting.
        suspend fun hasSetting(): Boolean = withContext(Dispatchers.IO) {
            Settings().autoUpload.folder.let { !it.serverUid.isNullOrEmpty() && !it.destinationPath.isNullOrEmpty() }
        }

        // Gives "" when no server is stored, so callers get an empty id rather than null.
        suspend fun getSettingServerId(): String = withContext(Dispatchers.IO) {
            Settings().autoUpload.folder.serverUid.orEmpty()
        }

        // Returns null before any field is read when hasSetting fails. Stored strings that are
        // missing become "", and isEnable is the inverse of the stored paused flag.
        suspend fun loadSetting(): FolderAutoUploadConfig? = withContext(Dispatchers.IO) {
            if (!hasSetting()) return@withContext null
            Settings().autoUpload.folder.let {
                FolderAutoUploadConfig(
                    source = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(MONITOR_FOLDER_TYPE),
                    targetServerId = it.serverUid.orEmpty(),
                    destinationPath = it.destinationPath.orEmpty(),
                    destinationDisplayPath = it.destinationDisplayPath.orEmpty(),
                    uploadRule = it.uploadRule,
                    fromDate = it.uploadFromDate.orEmpty(),
                    fileConflictRule = it.fileConflictRule,
                    isEnable = !it.isPaused,
                )
            }
        }

        /** Clears the setting; [resumeData], when given, is kept for a later resume. */
        suspend fun removeSetting(resumeData: AutoUploadResumeData? = null) = withContext(Dispatchers.IO) {
            // The resume data is saved before any field is cleared, so the old target is still
            // recorded after the setting is gone.
            val ctx = QfileApplication.applicationContext
            resumeData?.let { AutoUploadResumeHelper.addResumeData(ctx, it) }
            // Only the server, destination and flags are reset; uploadRule, the from-date and the
            // conflict rule stay stored. The first-scan flag goes back to false, and
            // FolderAutoUploadModel sets it to true again after its next scan.
            Settings().autoUpload.folder.let {
                it.serverUid = null
                it.destinationPath = null
                it.destinationDisplayPath = null
                it.isPaused = false
                it.isDoFirstScan = false
            }
            // The monitored folders of type MONITOR_FOLDER_TYPE are dropped from the list as well,
            // so a later loadSetting starts with no sources.
            AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(ctx, MONITOR_FOLDER_TYPE)
        }

        // Gives null for null data, for a data type other than RESUME_DATA_TYPE, or when there is
        // no server uuid. The result has a null source, so checkConfigAvailable treats its folders
        // as present, and it is always enabled.
        fun fromResumeData(data: AutoUploadResumeData?): FolderAutoUploadConfig? {
            if (data == null || data.dataType != RESUME_DATA_TYPE || data.serverUUID.isNullOrEmpty()) return null
            return FolderAutoUploadConfig(
                source = null,
                targetServerId = data.serverUUID,
                destinationPath = data.targetPath.orEmpty(),
                destinationDisplayPath = data.targetDisplayPath.orEmpty(),
                uploadRule = data.uploadRule,
                fromDate = data.specificDate.orEmpty(),
                fileConflictRule = data.conflictRule,
                isEnable = true,
            )
        }

        // Passes straight through, so the folder rule text always matches the album rule text.
        fun formatUploadUploadRuleString(ctx: Context, rule: Int, date: String?): String =
            AlbumAutoUploadConfig.formatUploadUploadRuleString(ctx, rule, date)
    }
}
