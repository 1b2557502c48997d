/*
 * Runs the app's startup database and settings migrations in a fixed order, each guarded by a
 * settings flag so it runs only until it succeeds once. The legacy database is initialized first,
 * then the legacy upgrade, the auto-upload preference migration, a background copy of auto-upload
 * data into backup records, and finally the per-server thumbnail preference migration with its
 * cleanup. The finally block clears _databaseUpdating whether a step succeeds or throws. The async
 * backup-record step is not awaited, so it may still be running at that point.
 */
package com.zendavel.qfile

import android.util.Log
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadSettingMigrateHelper
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filetransfer.legacy.LegacyDatabaseUpgradeHelper
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.async

suspend fun QfileApplication.initDatabase(settings: Settings) {
    try {

        Log.i("QfileApp", "Initializing database!!")
        ServerConnectionManager.legacyDB.init()

        // The flag is set only after doUpgrade returns, so a throwing upgrade leaves it false and
        // the migration runs again on the next launch.
        if(!settings.doAppUpgradeFromV2toV3) {// legacy db migrate
            Log.i("QfileApp", "migrating database!!")
            // An existing main server choice is kept; only an empty or null ID is filled from the
            // legacy database's latest server.
            if (settings.session.mainServerID.isNullOrEmpty()) {
                ServerConnectionManager.legacyDB.latestServerUniqueID?.let {
                    settings.session.mainServerID = it
                }
            }
            val databaseHelper = LegacyDatabaseUpgradeHelper(settings)
            databaseHelper.doUpgrade()
            settings.doAppUpgradeFromV2toV3 = true
            Log.i("QfileApp", "migrate success!")
        }

        //preparing AutoUpload data
        if(!settings.autoUpload.usePreferenceToSaveAutoUploadServerData){
            val autoUploadSettingMigrateHelper = AutoUploadSettingMigrateHelper(settings)
            autoUploadSettingMigrateHelper.doAutoUploadPreferenceMigrate()
        }

        // The returned Deferred is not awaited. A failure inside leaves
        // isFreeUpSpaceMigrateDataFromAutoUpload false, so the copy is retried on a later launch.
        QfileApplication.appScope.async {
            //Preparing backupRecord data from the album Auto Upload data, once
            if(!settings.isFreeUpSpaceMigrateDataFromAutoUpload) {
                val backupRecordDao = QfileApplication.roomDb.backupRecord()
                backupRecordDao.doMigrateDataFromAlbumAutoUpload()
                settings.isFreeUpSpaceMigrateDataFromAutoUpload = true
            }
        }
        //the following block is executed once for the thumbnail preference migration
        if (!settings.isThumbnailPreferenceMigrated) {
                try {
                    val globalThumbnailEnable = settings.showThumbnail

                    val serverList = ServerConnectionManager.allServer
                    for (server in serverList) {
                        //  servers without their own preference keep the disabled global switch
                        if (!globalThumbnailEnable && !settings.hasThumbnailPreference(server.uniqueID)) {
                            settings.setThumbnailPreference(server.uniqueID, false)
                        }
                    }

                    // only when all preferences are migrated, turn on the migration finished switch.
                    settings.isThumbnailPreferenceMigrated = true

                    // remove the extra info records of every server; a failure is only logged
                    for (server in serverList) {
                        // Each server gets its own try, so one failed delete does not stop the
                        // rest. Because the migrated flag is already set, failed deletes are not
                        // retried.
                        try {
                            val fileTaskDao = QfileApplication.roomDb.serverExtraInfo()
                            fileTaskDao.delete(server.uniqueID)
                        } catch (e: Throwable) {
                            DebugLog.log("QfileApp thumbnail record cleanup failed: ${e.javaClass.simpleName}")
                        }
                    }
                }catch (e : Exception){
                    // A throw before the flag is set leaves isThumbnailPreferenceMigrated false,
                    // so the whole thumbnail migration repeats next launch.
                    DebugLog.log("QfileApp thumbnail preference migration failed: ${e.javaClass.simpleName} ${e.message}")
                }
            }
            Log.i("QfileApp", "datebase initialized")
    }finally {
        QfileApplication._databaseUpdating.value = false
    }
}
