package com.zendavel.qfile.model.media.base

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString

/** One item of a play list: [path] is its full (real) path, [source] where it is. */
sealed class MediaInfo {
    abstract val name: String
    abstract val path: String
    abstract val source: Source
    abstract val modifiedTime: Long
    abstract val size: Long

    /** An item of the file browser. */
    abstract class OfFile(val file: FileItem) : MediaInfo() {
        override val name: String get() = file.name
        override val path: String get() = file.fullPathList().toPathString()
        override val source: Source get() = file.source
        override val modifiedTime: Long get() = file.attr?.modifiedTime ?: -1L
        override val size: Long get() = file.attr?.fileSize ?: 0L
    }

    class Audio(file: FileItem) : OfFile(file)

    class Photo(file: FileItem, val support360: Boolean, val isPreview: Boolean = false) : OfFile(file)

    /**
     * [resolutionBit] the transcoded resolutions the NAS has, [selectedResolution] the one chosen,
     * [durationMs] the length from the NAS.
     */
    class Video(
        file: FileItem,
        val width: Int,
        val height: Int,
        val resolutionBit: Long,
        val supportRtt: Boolean,
        val selectedResolution: Long,
        val isTranscodeSelected: Boolean,
        val durationMs: Long,
        val support360: Boolean,
        val isH265: Boolean = false,
        val supportH265Playback: Boolean = false,
    ) : OfFile(file)

    /** A cloud-drive photo in the folders [folderLevel]. */
    class CloudPhoto(val obj: CloudObject, val folderLevel: List<CloudObject>) : MediaInfo() {
        override val name: String get() = obj.name
        override val path: String get() = obj.id
        override val source: Source get() = Source.Remote
        override val modifiedTime: Long get() = obj.modifiedTime?.time ?: -1L
        override val size: Long get() = obj.size
    }

    /** An item a NAS renderer plays. */
    class Multizone(
        override val source: Source,
        override val path: String,
        override val name: String,
        override var modifiedTime: Long,
        override var size: Long,
        val type: Type,
    ) : MediaInfo()
}
