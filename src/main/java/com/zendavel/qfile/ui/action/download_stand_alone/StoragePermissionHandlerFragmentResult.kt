package com.zendavel.qfile.ui.action.download_stand_alone

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What StoragePermissionHandlerFragment hands back: granted or not, for which path and action. */
@Parcelize
data class StoragePermissionHandlerFragmentResult(
    val isGrant: Boolean,
    val path: String?,
    val action: Int,
) : Parcelable {
    val isPermissionGranted: Boolean
        get() = isGrant
    val granted: Boolean
        get() = isGrant
    val actionId: Int
        get() = action

    /** The action the request was made for, as [action]. */
    val requestType: Int
        get() = action

    /** [GET_STORAGE_PERMISSION] once granted, else [NOT_GET_STORAGE_PERMISSION]. */
    val onlyRequestExternalStorageForAndroidQ_Result: Int
        get() = if (isGrant) GET_STORAGE_PERMISSION else NOT_GET_STORAGE_PERMISSION

    companion object {
        const val NOT_GET_STORAGE_PERMISSION = 0
        const val GET_STORAGE_PERMISSION = 1
        const val ALREADY_HAVE_STORAGE_PERMISSION = 2
    }
}
