/*
 * Gathers, once per model, the flags that decide which startup pages to show and packs them into a
 * PreMainInfo. Building the model starts the check at once in the given scope, on the IO
 * dispatcher, and callers read the result by awaiting goToPreMainActivity. The check reads
 * settings, accounts and privacy state, then runs a software update check with a time limit, then
 * loads the auto-upload configs.
 */
package com.zendavel.qfile.ui.pre_main

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.qid.QidModel
import com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateManager
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper
import com.lanmetro.debugtools.LogReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** The model wrap the methods for asking some conditions. */
class PreMainPageModel(val scope: CoroutineScope) {
    val ctx: Context = QfileApplication.applicationContext
    val settings = Settings()
    /**
     * async starts eagerly when the model is built, so the work runs once and every await returns
     * the same PreMainInfo; cancelling scope cancels it.
     */
    val goToPreMainActivity: Deferred<PreMainInfo> = scope.async { checkLaunchInitializeState() }

    /**
     * Check condition which is allowed to enter PreMainActivity
     *
     * @return the data class [PreMainInfo]
     * */
    private suspend fun checkLaunchInitializeState() = withContext(Dispatchers.IO) {
        val isFirstLaunch = settings.isFirstLaunch
        val isLicenseAccepted = QCL_NewPrivacyUtil.isUserAccept(ctx)
        val accountList = QidModel(ctx).getAccountList()
        // An existing account counts as promoted, so the promotion store is only asked when the
        // account list is empty.
        val isQidPromoted = if (accountList.isNotEmpty()) {
            true
        } else {
            QCL_QidPromoteUtil.getInstance(ctx).isQidPromoted()
        }

        // Limits the update check to 4500 ms. runInterruptible lets the timeout interrupt the
        // blocking calls, and a timeout gives false through the elvis.
        val isNewFwAvailable = withTimeoutOrNull(4500) {
            runInterruptible {
                if (QCL_SoftwareUpdateHelper.isAutoSoftwareUpdateEnabled(ctx)) {
                    val result = QBW_SoftwareUpdateManager.checkSoftwareUpdateStatus(ctx, "")
                    QBW_SoftwareUpdateManager.setSoftwareUpdateStatus(result)
                    // Codes 1, 3 and 4 report an update and 0, 2 and 5 do not. Any other code
                    // falls back to whether a new version string is present.
                    when (result) {
                        "0" -> false // Do Nothing
                        "1" -> true
                        "2" -> false
                        "3" -> true
                        "4" -> true
                        "5" -> false
                        else -> QBW_SoftwareUpdateManager.getNewVersion().isNotEmpty()
                    }
                } else {
                    false
                }
            }
        } ?: false

        // Both settings are loaded before checking either of them
        val albumConfig = AlbumAutoUploadConfig.loadSetting()
        val folderConfig = FolderAutoUploadConfig.loadSetting()
        // True only when at least one config loaded (for example, album null and folder set) and
        // the storage permission flow is still needed.
        val needHandleAutoUploadPermission =
            (albumConfig != null || folderConfig != null) && LocalStorageHelper.isNeedToEnterStoragePermissionFlow()

        // The arguments are positional, so their order must match the PreMainInfo constructor.
        return@withContext PreMainInfo(
            isFirstLaunch,
            isLicenseAccepted,
            isNewFwAvailable,
            isQidPromoted,
            LogReporter.getLogReorterEnabled(ctx),
            needHandleAutoUploadPermission
        )
    }
}
