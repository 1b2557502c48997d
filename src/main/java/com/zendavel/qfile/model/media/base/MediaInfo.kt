package com.zendavel.qfile.model.media.base

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString

/**
 * One item of a play list: [path] is its full (real) path, [source] where it is. Callers use both
 * the property and the get/set call forms, so the values are functions with property views.
 */
sealed class MediaInfo {
    abstract fun getName(): String
    abstract fun getPath(): String
    abstract fun getSource(): Source
    abstract fun getModifiedTime(): Long
    abstract fun getSize(): Long
    open fun getDisplayPath(): String = getPath()

    /** Fills in a time or size the item lacks (a renderer's list has none); others keep theirs. */
    open fun setModifiedTime(value: Long) {}
    open fun setSize(value: Long) {}

    val name: String @JvmName("nameValue") get() = getName()
    val path: String @JvmName("pathValue") get() = getPath()
    val source: Source @JvmName("sourceValue") get() = getSource()
    val modifiedTime: Long @JvmName("modifiedTimeValue") get() = getModifiedTime()
    val size: Long @JvmName("sizeValue") get() = getSize()

    /** An item of the file browser. */
    abstract class OfFile(val file: FileItem) : MediaInfo() {
        override fun getName(): String = file.name
        override fun getPath(): String = file.fullPathList().toPathString()
        override fun getSource(): Source = file.source
        override fun getModifiedTime(): Long = file.attr?.modifiedTime ?: -1L
        override fun getSize(): Long = file.attr?.fileSize ?: 0L
        override fun getDisplayPath(): String = file.fullPathList().toPathString(true)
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
    class CloudPhoto(val obj: CloudObject, val folderLevel: List<Path>) : MediaInfo() {
        override fun getName(): String = obj.name
        override fun getPath(): String = obj.id
        override fun getSource(): Source = Source.Remote
        override fun getModifiedTime(): Long = obj.modifiedTime?.time ?: -1L
        override fun getSize(): Long = obj.size
    }

    /** An item a NAS renderer plays. */
    class Multizone(
        private val itemSource: Source,
        private val itemPath: String,
        private val itemName: String,
        private var itemModifiedTime: Long,
        private var itemSize: Long,
        val type: Type,
    ) : MediaInfo() {
        override fun getName(): String = itemName
        override fun getPath(): String = itemPath
        override fun getSource(): Source = itemSource
        override fun getModifiedTime(): Long = itemModifiedTime
        override fun getSize(): Long = itemSize
        override fun setModifiedTime(value: Long) { itemModifiedTime = value }
        override fun setSize(value: Long) { itemSize = value }
    }
}
