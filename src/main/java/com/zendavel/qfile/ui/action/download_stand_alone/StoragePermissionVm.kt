/*
 * Decides on an IO thread whether the app may reach targetPath and publishes each step and the
 * final outcome through checkStage. Any step that needs the user posts a PermissionStage holding
 * the Continuation of a suspended coroutine. The observer shows the matching UI and resumes that
 * continuation with true or false, and that value lets the check go on or stop. isDownloadFolder
 * picks the flow, and the download-folder flow falls back to the general storage flow on Android
 * 10 and below. Every run ends with a single Granted or NotGranted.
 */
package com.zendavel.qfile.ui.action.download_stand_alone

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.toLiveData
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermission
import com.lanmetro.common.library.sdcard.QCL_File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * checkWriteAbility only matters in the SAF step below Android 11, where it picks a write check
 * over a read check.
 */
class StoragePermissionVm(private val targetPath: String, private val isDownloadFolder: Boolean = false, private val checkWriteAbility: Boolean = false) : ViewModel() {
    val ctx: Context = QfileApplication.applicationContext

    private val settings by lazy {
        Settings()
    }

    class StoragePermissionFactory(
        val targetPath: String,
        val isDownloadFolder: Boolean,
        val checkWriteAbility: Boolean
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Needed because ViewModelProvider cannot build this view model without its three
         * constructor values, which the factory passes through unchanged.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return StoragePermissionVm(targetPath, isDownloadFolder, checkWriteAbility) as T
        }
    }

    // storage permission request code used by QBU_DynamicPermission
    private val permissions = listOf(
        200
    )

    /**
     * Starts as Default and is updated with postValue because every later write happens on
     * Dispatchers.IO.
     */
    private val _checkStage = MutableLiveData<PermissionStage>(PermissionStage.Default)
    val checkStage: LiveData<PermissionStage> = _checkStage.toLiveData()

    // start the storage check as soon as the view model is created
    private var mainPermissionJob: Job = viewModelScope.launch(Dispatchers.Main) {
        doStoragePermission()
    }

    /**
     * Only the boolean from the chosen flow decides between the two terminal stages, so returning
     * early with false anywhere ends in NotGranted.
     */
    private suspend fun doStoragePermission() = withContext(Dispatchers.IO) {
        val doesHaveStoragePermission = when (isDownloadFolder) {
            true -> handleDownloadFolderPermission()
            else -> handleStoragePermission()
        }

        if (doesHaveStoragePermission) {
            _checkStage.postValue(PermissionStage.Granted)
        } else {
            _checkStage.postValue(PermissionStage.NotGranted)
        }
    }

    private suspend fun handleDownloadFolderPermission(): Boolean = withContext(Dispatchers.IO) {
        // API 29 and below have no separate download-folder handling, so the target is checked
        // like any other path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return@withContext handleStoragePermission()
        }

        // check can access download
        val qclFile = QCL_File(ctx, targetPath)
        // Any result other than -1 counts as already reachable, and no prompt is posted.
        if (qclFile.existsAndPermission() != -1) {
            return@withContext true
        }

        // to confirm your storage path
        if (!checkDownloadFolderPermission()) return@withContext false
        // After the confirm step returns true, the flow suspends again until the observer reports
        // whether the folder was actually created or granted.
        if (!waitResult()) return@withContext false

        // check app's own permission
        val permission = QBU_DynamicPermission()
        // A confirmed folder is still not enough without the app's runtime storage permission for
        // request code 200.
        if (permission.hasPermissions(this@StoragePermissionVm.ctx, *permissions.toIntArray())) return@withContext true

        // request the storage permission
        return@withContext checkStoragePermission()
    }

    private suspend fun handleStoragePermission(): Boolean = withContext(Dispatchers.IO) {
        // the app's own folders need no extra permission
        if (targetPath.isNotEmpty() && LocalStorageHelper.isInAppOwnFolders(QfileApplication.applicationContext, targetPath)) {
            return@withContext true
        }

        // From Android 11 the all-files permission is the only route here, so the SAF steps below
        // never run. For example, on API 30 without it, GrantAllAccess is posted, and if
        // confirmed, WaitingResult decides the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 and above

            // if we already have all file access permission.
            if (LocalStorageHelper.hasManageAllFilePermission()) {
                return@withContext true
            }
            if (!requestAllFileManage()) {
                return@withContext false
            }
            return@withContext waitResult()
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val permission = QBU_DynamicPermission()
            // Missing runtime permission is requested, and only a denial stops the flow. A grant
            // falls through to the path checks.
            if (!permission.hasPermissions(this@StoragePermissionVm.ctx, *permissions.toIntArray())) {
                if (!checkStoragePermission()) {
                    return@withContext false
                }
            }
        }

        // Android 10 below check if file is granted
        if (targetPath.isEmpty()) {
            // With no specific path there is no SAF grant to check, so the runtime permission
            // alone is enough.
            return@withContext true
        }

        val qclFile = QCL_File(ctx, targetPath)
        // check whether a SAF grant is still needed for the target
        val hasPermission = when (checkWriteAbility) {
            true -> !qclFile.needGrantSafPermission()
            false -> !qclFile.needGrantSafReadPermission()
        }
        if (hasPermission) {
            return@withContext true
        }

        // Same two-step pattern as the other prompts: the observer first confirms it will ask for
        // a SAF grant, then reports the grant result.
        if (!checkSafPermission(targetPath)) {
            return@withContext false
        }
        if (!waitResult()) {
            return@withContext false
        }

        return@withContext true
    }

    /**
     * Each helper like this posts one stage and suspends until the observer resumes the
     * continuation. Nothing here resumes it, so the flow waits until the UI answers or
     * viewModelScope is cancelled.
     */
    private suspend fun checkDownloadFolderPermission() =
        suspendCancellableCoroutine<Boolean> { continuation ->
            _checkStage.postValue(
                PermissionStage.CreateOrGrantDownloadFolder(
                    targetPath,
                    continuation
                )
            )
        }

    private suspend fun checkStoragePermission() = suspendCancellableCoroutine<Boolean> { continuation ->
        _checkStage.postValue(PermissionStage.CheckStoragePermission(permissions, continuation))
    }

    private suspend fun checkSafPermission(target: String) = suspendCancellableCoroutine<Boolean> { continuation ->
        _checkStage.postValue(PermissionStage.CheckSafPermission(target, continuation))
    }

    private suspend fun requestAllFileManage() = suspendCancellableCoroutine<Boolean> { continuation ->
        _checkStage.postValue(PermissionStage.GrantAllAccess(continuation))
    }

    private suspend fun waitResult() = suspendCancellableCoroutine<Boolean> { continuation ->
        _checkStage.postValue(PermissionStage.WaitingResult(continuation))
    }


    /**
     * Default, Granted and NotGranted carry no continuation. Every other stage does, and the
     * suspended check cannot continue until the observer resumes it with true or false.
     */
    sealed class PermissionStage {
        object Default : PermissionStage()

        object Granted : PermissionStage()

        object NotGranted : PermissionStage()
        data class WaitingResult(val continuation: Continuation<Boolean>) : PermissionStage()

        data class CreateOrGrantDownloadFolder(
            val download: String, val suspendConfirm: Continuation<Boolean>
        ) : PermissionStage()

        data class GrantAllAccess(val suspendConfirm: Continuation<Boolean>): PermissionStage()

        /**
         * permissions holds the request codes the observer should ask for, and suspendIsGranted
         * expects whether they were granted.
         */
        data class CheckStoragePermission(
            val permissions: List<Int>, val suspendIsGranted: Continuation<Boolean>
        ) : PermissionStage()

        data class CheckSafPermission(
            val path: String, val suspendConfirm: Continuation<Boolean>
        ) : PermissionStage()
    }
}
