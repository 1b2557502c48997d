package com.zendavel.qfile.data.file

import android.os.Parcelable
import com.zendavel.qfile.common.ext.toFormatDate
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** What is known of a [FileItem] beyond its name and type; times are in ms, -1 if unknown. */
sealed class Attrs : Parcelable {
    abstract val fileSize: Long
    abstract val modifiedTime: Long

    /** The owner's name, as a list reply gives it; empty where the kind has none. */
    open val owner: String
        get() = ""

    /** The modification date and time as shown in a file's details; empty if unknown. */
    @IgnoredOnParcel
    val formattedModifiedTime: String
        get() = if (modifiedTime < 0) "" else modifiedTime.toFormatDate()

    /** The date shown on the fast-scroll tag of a list sorted by date; empty if unknown. */
    @IgnoredOnParcel
    val formattedScrollTagDate: String
        get() = if (modifiedTime < 0) "" else
            SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(modifiedTime))

    /** A remote file, as a list reply gives it. */
    @Parcelize
    data class File(
        val size: Long = 0L,
        val lastModified: Long = -1L,
        override val owner: String = "",
        val group: String = "",
        /** The modification time as the reply wrote it, e.g. "2024/01/31 13:45:00". */
        val modifyTime: String = "",
    ) : Attrs() {
        override val fileSize: Long get() = size
        override val modifiedTime: Long get() = lastModified
    }

    /** A remote photo; [support360] when it is a 360-degree projection. */
    @Parcelize
    data class Photo(
        val size: Long = 0L,
        val lastModified: Long = -1L,
        val width: Int = 0,
        val height: Int = 0,
        val support360: Boolean = false,
    ) : Attrs() {
        override val fileSize: Long get() = size
        override val modifiedTime: Long get() = lastModified
    }

    /** A remote video; [duration] in seconds. */
    @Parcelize
    data class Video(
        val size: Long = 0L,
        val lastModified: Long = -1L,
        val duration: Long = 0L,
        val isH265: Boolean = false,
        val isSupportRtt: Boolean = false,
        val support360: Boolean = false,
        val width: Int = 0,
        val height: Int = 0,
        /** The bit of the resolution the video is stored at (see the transcode resolutions). */
        val resolutionBit: Long = 1L,
        /** Whether the NAS can stream this H.265 video as it is. */
        val supportH265Playback: Boolean = false,
    ) : Attrs() {
        override val fileSize: Long get() = size
        override val modifiedTime: Long get() = lastModified
    }

    /** A file on this device. */
    @Parcelize
    data class LocalFile(val lastModify: Long = -1L, val size: Long = 0L) : Attrs() {
        override val fileSize: Long get() = size
        override val modifiedTime: Long get() = lastModify
    }

    /** A share root that mounts a remote device or cloud drive over [protocol]. */
    @Parcelize
    data class RemoteFolder(
        val protocol: String = "",
        val iconUrl: String = "",
        val showThumb: Boolean = false,
    ) : Attrs() {
        override val fileSize: Long get() = 0L
        override val modifiedTime: Long get() = -1L
    }

    /** A QNE file or share root; [iconUrl] and [protocol] are set for mounted remotes. */
    @Parcelize
    data class FileQne(
        val size: Long = 0L,
        val lastModified: Long = -1L,
        val protocol: String = "",
        val iconUrl: String = "",
    ) : Attrs() {
        override val fileSize: Long get() = size
        override val modifiedTime: Long get() = lastModified
    }

    /** A file seen through the share link [linkName]: [prefix] and [fid] address the link. */
    @Parcelize
    data class ShareLinkFile(
        val prefix: String = "",
        val fid: String = "",
        val linkName: String = "",
        val atLinkRoot: Boolean = true,
        val size: Long = 0L,
        val lastModified: Long = -1L,
    ) : Attrs() {
        override val fileSize: Long get() = size
        override val modifiedTime: Long get() = lastModified
    }

    /** A recent-file record: when it was [recordTime]d and what [recentType] it is. */
    @Parcelize
    data class RecentFile(
        val modified: Date? = null,
        val size: Long = 0L,
        val recordTime: Long = 0L,
        val recentType: RecentType = RecentType.Opened,
        val isLocalRecord: Boolean = false,
        val uid: Long = -1L,
        val downloaded: Boolean = false,
        /** Whether the record's path carries the display names of its levels (from its display path). */
        val doPathRefined: Boolean = false,
    ) : Attrs() {
        override val fileSize: Long get() = size
        override val modifiedTime: Long get() = modified?.time ?: -1L
    }
}
