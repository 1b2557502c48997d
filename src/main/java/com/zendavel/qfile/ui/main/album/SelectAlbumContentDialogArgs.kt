package com.zendavel.qfile.ui.main.album

import android.os.Parcelable
import com.zendavel.qfile.data.file.Path
import kotlinx.parcelize.Parcelize

/**
 * What the album pickers upload to.
 *
 * @property isCloudStorage whether [uploadTo] is a cloud object rather than a NAS folder
 * @property uploadTo the destination folder (a FileItem, or a CloudObject for the cloud)
 * @property crtFolderLevel the folder levels down to [uploadTo], for a cloud destination
 */
@Parcelize
data class SelectAlbumContentDialogArgs(
    val isCloudStorage: Boolean,
    val uploadTo: Parcelable?,
    val crtFolderLevel: ArrayList<Path>? = null,
) : Parcelable
