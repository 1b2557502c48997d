package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.LocalStorageHelper
import com.lanmetro.base.uiv2.login.vm.Event

/**
 * Storage access of a view model that writes to or reads from a local folder. A folder outside
 * the app's own storage needs the storage permission; without it [needToGrantPermissionEvent]
 * asks the screen to request it (the permission type and the folder).
 */
interface StoragePermission {
    val needToGrantPermissionEvent: LiveData<Event<Pair<Int, String>>>

    /** True when [path] may be used now; false after asking for the grant. */
    fun hasStoragePermission(path: String): Boolean
}

/** The [StoragePermission] the view models delegate to. */
class StoragePermissionChecker : StoragePermission {
    companion object {
        /** The storage permission type of the dynamic permission requests. */
        const val STORAGE_PERMISSION_TYPE = 200
    }

    private val grantEvent = MutableLiveData<Event<Pair<Int, String>>>()
    override val needToGrantPermissionEvent: LiveData<Event<Pair<Int, String>>> = grantEvent

    override fun hasStoragePermission(path: String): Boolean {
        if (isAppOwnPath(path) || LocalStorageHelper.hasStoragePermission()) return true
        // Called from worker threads as well, hence postValue.
        grantEvent.postValue(Event(Pair(STORAGE_PERMISSION_TYPE, path)))
        return false
    }

    /** The app's own folders need no permission. */
    private fun isAppOwnPath(path: String): Boolean {
        val context = QfileApplication.applicationContext
        val own = listOfNotNull(context.filesDir, context.cacheDir, context.getExternalFilesDir(null)?.parentFile, context.externalCacheDir)
        return own.any { path.startsWith(it.absolutePath) }
    }
}
