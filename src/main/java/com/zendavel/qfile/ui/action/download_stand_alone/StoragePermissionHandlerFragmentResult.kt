package com.zendavel.qfile.ui.action.download_stand_alone

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What StoragePermissionHandlerFragment hands back: granted or not, for which path and action. */
@Parcelize
data class StoragePermissionHandlerFragmentResult(
    val isGrant: Boolean,
    val path: String?,
    val action: Int,
) : Parcelable
