package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.QfileApplication
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.sdcard.QCL_SAFFunc
import com.lanmetro.common.library.sdcard.QCL_StorageInfo

/**
 * Read access of a view model to local folders on a removable volume (SD card, USB), which needs
 * a document-tree grant; without it [grantSafPermissionEvent] asks the screen to request one for
 * the folder.
 */
interface SafPermissionCtrl {
    val grantSafPermissionEvent: LiveData<Event<String>>

    /** True when [path] may be read now; false after asking for the grant. */
    fun hasSafReadPermission(path: String): Boolean
}

/** The [SafPermissionCtrl] the view models delegate to. */
class SafChecker : SafPermissionCtrl {
    private val grantEvent = MutableLiveData<Event<String>>()
    override val grantSafPermissionEvent: LiveData<Event<String>> = grantEvent

    override fun hasSafReadPermission(path: String): Boolean {
        val context = QfileApplication.applicationContext
        val volume = QCL_SAFFunc.getStorageInfo(context).firstOrNull { isUnder(path, it.mAbsolutePath) }
        // The internal storage needs only the storage permission, not a document-tree grant.
        if (volume == null || volume.mStorageType == QCL_StorageInfo.StorageType.InternalSD) return true
        if (QCL_SAFFunc.getExternalStoragePermissionInfo(context).any { isUnder(path, it.mAbsolutePath) }) return true
        grantEvent.postValue(Event(path))
        return false
    }

    private fun isUnder(path: String, root: String): Boolean {
        val r = root.trimEnd('/')
        return r.isNotEmpty() && (path == r || path.startsWith("$r/"))
    }
}
