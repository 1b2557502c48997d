package com.zendavel.qfile.data.file.action.sharlink

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/**
 * One share link as the share screens list it: a link of the NAS's list (name, size, dates,
 * creator, ssid, thumbnail) or one address of a created link ([type], [typeString], [networkType]
 * 0 for WAN, 1 for LAN). [expiredDateStr] holds the expiry in epoch seconds, "0" or empty for
 * always valid.
 */
@Parcelize
data class ShareLinkItem(
    val linkName: String = "",
    val link: String = "",
    val size: Long = 0L,
    val previewUrl: String = "",
    val startDateStr: String = "",
    val expiredDateStr: String = "",
    val theFileType: String = "",
    val creator: String = "",
    val ssid: String = "",
    val displayFileUrl: String = "",
    @DrawableRes val thumbnailResId: Int = 0,
    val showThumbUrl: String = "",
    val isAllAvailable: Boolean = false,
    val smartLink: String? = "",
    val accessCode: String = "",
    val type: CreatedLinkType = CreatedLinkType.CREATED_LINK_UNKNOWN,
    val typeString: String = "",
    val name: String = linkName,
    val networkType: Int = 1,
) : Parcelable {

    /** The expiry in epoch seconds; 0 when the link is always valid. */
    val expiredMs: Long
        get() = expiredDateStr.trim().toLongOrNull() ?: 0L

    val thumbLink: String
        get() = showThumbUrl

    fun getSizeValue(): Long = size

    /** 1 when the link is offered on every address ([isAllAvailable]), else 0. */
    val allAvailable: Int
        get() = if (isAllAvailable) 1 else 0

    /** The shared file's name. */
    val fileName: String
        get() = name

    /** The list icon of the shared file's type. */
    @get:DrawableRes
    val listimage: Int
        get() = thumbnailResId
}
