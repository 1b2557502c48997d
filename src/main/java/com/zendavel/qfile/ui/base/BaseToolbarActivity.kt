package com.zendavel.qfile.ui.base

import android.os.Bundle
import com.zendavel.qfile.common.ServiceHolder
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.filetransfer.TransferJobService
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControl
import com.zendavel.qfile.model.filetransfer.autoupload.WorkerAutoUploadControl
import com.zendavel.qfile.model.filetransfer.download.DownloadService
import com.zendavel.qfile.model.filetransfer.upload.UploadService
import com.zendavel.qfile.qsyncpro.transferstatus.TransferService
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity

/**
 * The app's toolbar activity: a stack of pages under a toolbar (see [QBU_ToolbarActivity]) that
 * also hands its pages the transfer services (bound on first use, started so that they outlive
 * the page) and the auto-upload control.
 */
abstract class BaseToolbarActivity : QBU_ToolbarActivity() {

    private val serviceHolder: ServiceHolder
        get() = holder ?: ServiceHolder(applicationContext).also { holder = it }

    /**
     * A name for the root page's back-stack entry, so that pages can go back to the root with
     * popBackStack(name, 0); null keeps the root out of the back stack.
     */
    open fun initialFragmentStackName(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = initialFragmentStackName()
        if (name != null && savedInstanceState == null) {
            // An empty entry under the root page: popping to it keeps the root.
            hostFragmentManager.beginTransaction().addToBackStack(name).commit()
            hostFragmentManager.executePendingTransactions()
        }
    }

    /** The named root entry is not a page of its own, so it doesn't count. */
    override fun getBackStackEntry(): Int {
        val count = hostFragmentManager.backStackEntryCount
        val name = initialFragmentStackName() ?: return count
        return if (count > 0 && hostFragmentManager.getBackStackEntryAt(0).name == name) count - 1 else count
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (initialFragmentStackName() != null && getBackStackEntry() == 0) {
            finish()
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    suspend fun getQsyncService(): TransferService? =
        serviceHolder.bind<TransferService, TransferService.TransferServiceBinder> { it.service }

    suspend fun getUploadService(): UploadService? =
        serviceHolder.bind<UploadService, TransferJobService<*, *>.TransferBinder> { it.service as UploadService }

    suspend fun getDownloadService(): DownloadService? =
        serviceHolder.bind<DownloadService, TransferJobService<*, *>.TransferBinder> { it.service as DownloadService }

    suspend fun getFileAction(): FileActionService? =
        serviceHolder.bind<FileActionService, FileActionService.FileActionServiceBinder> { it.service }

    /**
     * Auto-upload runs on WorkManager, so the control holds no state and is always there;
     * [willCreate] is kept for the callers.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getAutoUploadControl(willCreate: Boolean = false): AutoUploadControl? = autoUploadControl

    /** Turns the album auto-upload off, with its waiting tasks, before its setting is removed. */
    suspend fun clearAlbumSettingFromActivity() {
        getAutoUploadControl(true)?.stopAutoUpload(0)
    }

    companion object {
        /** One holder for the process: the services stay bound on the application's context. */
        private var holder: ServiceHolder? = null
        private val autoUploadControl: AutoUploadControl by lazy { WorkerAutoUploadControl() }
    }
}
