/*
 * Copies auto-upload settings from the legacy database and the global preference store into
 * settings.autoUpload, running on the IO dispatcher. The album (qsync) server and the
 * monitor-folder server are each looked up in their own try block. When one is found, its uid and
 * destination paths are copied, and then its group of album or folder preferences is read. Options
 * shared by both groups are copied only when at least one server was found, and
 * usePreferenceToSaveAutoUploadServerData is set last.
 */
package com.zendavel.qfile.model.filetransfer.autoupload.legacy

import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.session.ServerConnectionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoUploadSettingMigrateHelper(val settings: Settings) {

    /**
     * Exceptions from the legacy database lookups are caught and printed, so the migration goes on
     * with whatever was found; exceptions from the settings writes outside those try blocks are
     * not caught and reach the caller.
     */
    suspend fun doAutoUploadPreferenceMigrate(): Unit = withContext(Dispatchers.IO) {
        // Stays false if getLegacyDB or the qsyncServer read throws, which skips all album
        // preference copying below.
        var qsyncFound = false
        try {
            val legacyDB = ServerConnectionManager.getLegacyDB()

            val qsyncServer = legacyDB.qsyncServer
            if ( qsyncServer != null) {
                qsyncFound = true
                settings.autoUpload.album.apply {
                    serverUid = qsyncServer.uniqueID
                    destinationPath = qsyncServer.photoAutoUploadPath
                    destinationDisplayPath = qsyncServer.photoAutoUploadDisplayPath
                }

            }

            // Runs whether or not a qsync server was found, but is skipped if an earlier line in
            // this try block throws.
            legacyDB.setQsyncServerByServerID("")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        settings.autoUpload.apply {

            if(qsyncFound) {
                settings.globalPrf.apply {
                    album.isPaused =
                        getInt("pause_photo_auto_upload", 0) == 1

                    // Kept in a local because it also sets the default for
                    // useCreateDateAsUploadModifiedDate below.
                    val doFirstScan =
                        getInt("photo_auto_upload_rule_check", 0) == 1
                    album.isDoFirstScan = doFirstScan

                    album.source =
                        getInt("auto_upload_select_folder", 0)

                    album.uploadRule = getInt(
                        "photo_auto_upload_existing_photos",
                        1
                    )

                    album.uploadFromDate = getString(
                        "photo_auto_upload_existing_photos_bydate",
                        ""
                    )

                    album.folderStructure = getInt(
                        "nas_autoupload_to_single_folder",
                        4
                    )

                    val useOriginalFileName = getInt(
                        "photo_upload_use_original_filename",
                        1
                    ) == 1
                    album.useOriginalFileName = useOriginalFileName

                    // The default follows the migrated filename choice:
                    // photo_upload_use_original_filename stored as 1, or absent with its default
                    // of 1, gives a default of 1; stored as 0, it gives 0.
                    album.namingRule = getInt(
                        "album_auto_upload_naming_rule",
                        if (useOriginalFileName) 1 else 0
                    )

                    album.conflictRule = getInt(
                        "upload_conflict_rule_nas",
                        1
                    )

                    album.fileConflictRule = getInt(
                        "album_autoupload_conflict_rule_for_file",
                        1
                    )

                    // The default is the inverse of doFirstScan: photo_auto_upload_rule_check
                    // stored as 1 makes doFirstScan true and this default false.
                    album.useCreateDateAsUploadModifiedDate = getBoolean(
                        "album_auto_upload_use_create_date_instead_of_modified_date",
                        !doFirstScan
                    )
                }
            }

            // Looked up in its own try block, so a failure while reading the qsync server does not
            // stop the folder migration.
            var monitorFolderFound = false
            try {
                val legacyDB = ServerConnectionManager.getLegacyDB()
                val monitorFolderServer = legacyDB.monitorFolderAutoUploadServer
                if (monitorFolderServer != null) {
                    monitorFolderFound = true
                    settings.autoUpload.folder.apply {
                        serverUid = monitorFolderServer.uniqueID
                        destinationPath = monitorFolderServer.monitorFolderUploadPath
                        destinationDisplayPath = monitorFolderServer.monitorFolderUploadDisplayPath
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Unlike the album branch, this one copies no source, filename, naming or
            // folder-structure preferences.
            if (monitorFolderFound) {
                settings.globalPrf.apply {
                    folder.isPaused =
                        getInt("pause_monitorfolder_auto_upload", 0) == 1

                    folder.isDoFirstScan =
                        getInt("monitorfolder_auto_upload_rule_check", 0) == 1

                    folder.uploadRule = getInt(
                        "monitorfolder_auto_upload_existing_file",
                        1
                    )
                    folder.uploadFromDate = getString(
                        "monitorfolder_auto_upload_existing_file_bydate",
                        ""
                    )

                    folder.conflictRule = getInt(
                        "monitorfolder_autoupload_upload_rule",
                        1
                    )
                    folder.fileConflictRule = getInt(
                        "folder_autoupload_conflict_rule_for_file",
                        1
                    )
                }
            }

            // Shared options are copied only if at least one legacy server was found; otherwise
            // this code leaves them unchanged.
            if (qsyncFound || monitorFolderFound) {
                settings.globalPrf.apply {
                    isWifiOnly = getInt(
                        "wifi_only_atuo_upload",
                        1
                    ) == 1

                    allowVideoUploadUnderCellularNetwork = getBoolean(
                        "auto_upload_video_with_mobile_net_work",
                        false
                    )

                    neverHadSettingBefore = getBoolean(
                        "havent set autoupload setting",
                        true
                    )

                    // Like isWifiOnly, this turns an int flag into a Boolean by comparing it with
                    // 1, so any other stored value gives false.
                    skipDownloadFolder = getInt(
                        "skip_downloadfolder",
                        0
                    ) == 1

                    heifTranscodeMode = getInt(
                        "album_auto_upload_heif_mode",
                        0
                    )

                    generateThumbnail = getBoolean(
                        "autoupload_generate_thumbnail_for_remote_server",
                        false
                    )

                }
            }

            // Set even when neither server was found or both lookups threw; only an exception from
            // the settings writes above keeps it from being set.
            settings.autoUpload.usePreferenceToSaveAutoUploadServerData = true
        }

    }

}
