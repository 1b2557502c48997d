package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeHelper
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The album (photo and video) auto-upload setting. [source] (as the source page stores it) is
 * 1 all albums, 2 the camera roll, 3 the [customAlbums]; [uploadRule] 0 the files from [fromDate], 1 (and 2) all files;
 * [folderStruct] (as the set-up pages' subfolder dialog maps it) 0 the album's name, 1 one folder, 2 the source's folders, 3 by year, 4 by year and month;
 * [namingRule] 0 date taken, 1 original name.
 */
data class AlbumAutoUploadConfig(
    val source: Int,
    val customAlbums: List<QCL_DeviceAlbumItem>?,
    val targetServerId: String,
    val destinationPath: String,
    val destinationDisplayPath: String,
    val uploadRule: Int,
    val fromDate: String,
    val folderStruct: Int,
    val namingRule: Int,
    val fileConflictRule: Int,
    val useCreateDateAsUploadModifiedDate: Boolean,
    val isEnable: Boolean,
) {
    /**
     * Whether the setting can be resumed: 999 when it can, else 1 no such server, 5 its password
     * is not kept, 2 no source albums, 3 no destination folder, 4 the folder could not be
     * checked, 6 no session with the server.
     */
    suspend fun checkConfigAvailable(): Int =
        checkAvailable(targetServerId, destinationPath, source != 3 || customAlbums == null || customAlbums.isNotEmpty())

    companion object {
        internal suspend fun checkAvailable(serverId: String, destination: String, sourceFound: Boolean): Int {
            val server = ServerConnectionManager.getServer(serverId) ?: return 1
            if (server.doRememberPassword != "1") return 5
            if (!sourceFound) return 2
            val session = QfileApplication.sessionModel.obtainSessionAsync(serverId).await().session ?: return 6
            val api = QfileApi.createApi(session) ?: return 6
            return when (api.list.getFile(destination)) {
                is CgiResult.Success -> 999
                is CgiResult.Fail -> 3
                is CgiResult.Error -> 4
            }
        }

        /** The resume data type of an album setting. */
        const val RESUME_DATA_TYPE = 1
        /** The album list type the custom albums are kept under. */
        const val CUSTOM_ALBUM_TYPE = 11

        /** True when a server and a destination are set. */
        suspend fun hasSetting(): Boolean = withContext(Dispatchers.IO) {
            Settings().autoUpload.album.let { !it.serverUid.isNullOrEmpty() && !it.destinationPath.isNullOrEmpty() }
        }

        suspend fun getSettingServerId(): String = withContext(Dispatchers.IO) {
            Settings().autoUpload.album.serverUid.orEmpty()
        }

        suspend fun loadSetting(): AlbumAutoUploadConfig? = withContext(Dispatchers.IO) {
            if (!hasSetting()) return@withContext null
            Settings().autoUpload.album.let {
                AlbumAutoUploadConfig(
                    source = it.source,
                    customAlbums = if (it.source == 3) ServerAutoUploadAlbumSelectHelper.getAlbumList(CUSTOM_ALBUM_TYPE) else null,
                    targetServerId = it.serverUid.orEmpty(),
                    destinationPath = it.destinationPath.orEmpty(),
                    destinationDisplayPath = it.destinationDisplayPath.orEmpty(),
                    uploadRule = it.uploadRule,
                    fromDate = it.uploadFromDate.orEmpty(),
                    folderStruct = it.folderStructure,
                    namingRule = it.namingRule,
                    fileConflictRule = it.fileConflictRule,
                    useCreateDateAsUploadModifiedDate = it.useCreateDateAsUploadModifiedDate,
                    isEnable = !it.isPaused,
                )
            }
        }

        /**
         * Clears the setting. [resumeData], when given, is kept so that the setup can be resumed
         * later.
         */
        suspend fun removeSetting(resumeData: AutoUploadResumeData? = null) = withContext(Dispatchers.IO) {
            val ctx = QfileApplication.applicationContext
            resumeData?.let { AutoUploadResumeHelper.addResumeData(ctx, it) }
            Settings().autoUpload.album.let {
                it.serverUid = null
                it.destinationPath = null
                it.destinationDisplayPath = null
                it.isPaused = false
                it.isDoFirstScan = false
            }
            ServerAutoUploadAlbumSelectHelper.removeAllAlbum(ctx, CUSTOM_ALBUM_TYPE)
        }

        /** The setting kept in [data]; null when there is none or it is no album setting. */
        fun fromResumeData(data: AutoUploadResumeData?): AlbumAutoUploadConfig? {
            if (data == null || data.dataType != RESUME_DATA_TYPE || data.serverUUID.isNullOrEmpty()) return null
            return AlbumAutoUploadConfig(
                source = data.sourceSelectType,
                customAlbums = null,
                targetServerId = data.serverUUID,
                destinationPath = data.targetPath.orEmpty(),
                destinationDisplayPath = data.targetDisplayPath.orEmpty(),
                uploadRule = data.uploadRule,
                fromDate = data.specificDate.orEmpty(),
                folderStruct = data.createSubfolder,
                namingRule = data.useOriginalName,
                fileConflictRule = data.conflictRule,
                useCreateDateAsUploadModifiedDate = false,
                isEnable = true,
            )
        }

        fun sourceStringRes(sourceType: Int): Int = when (sourceType) {
            2 -> R.string.only_camera_roll
            3 -> R.string.auto_upload_source_selected_albums
            else -> R.string.auto_upload_source_all_albums
        }

        fun getNamingRuleString(rule: Int): String = QfileApplication.applicationContext.getString(getNamingRuleStringRes(rule))

        /** The string resource naming the naming [rule]. */
        fun getNamingRuleStringRes(rule: Int): Int =
            if (rule == 1) R.string.auto_upload_naming_original else R.string.auto_upload_naming_date_taken

        /** The string resource naming the folder structure [type]. */
        fun getFolderReconstructTypeString(type: Int): Int = when (type) {
            0 -> R.string.album_name
            1 -> R.string.combine_into_one_folder
            3 -> R.string.years
            4 -> R.string.year_and_month
            else -> R.string.source_folder_structure
        }

        fun formatUploadUploadRuleString(ctx: Context, rule: Int, date: String?): String = when (rule) {
            0 -> ctx.getString(R.string.auto_upload_rule_from_date, date.orEmpty())
            else -> ctx.getString(R.string.auto_upload_rule_all)
        }
    }
}
