package com.zendavel.qfile.data.file

import android.os.Parcelable
import com.zendavel.qfile.data.file.action.FileAction
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import kotlinx.parcelize.TypeParceler

/**
 * A file or folder, local or on a NAS: its own level [path] under the levels [parentPath], where
 * it lives ([source]) and what it is ([type]). [category] holds flag bits (16 = a My Favorite
 * entry, 16384 = a search result ...). [typeAndModeBitsOfUnknownFile] keeps a reply's st_mode
 * bits when the type could not be told from the name.
 */
@Parcelize
@TypeParceler<Type, Type.TypeParceler>()
@TypeParceler<Source, Source.SourceParceler>()
data class FileItem(
    val path: Path,
    var parentPath: List<Path>? = null,
    val source: Source,
    var type: Type,
    val attrs: Attrs? = null,
    var category: Int = 0,
    val isVirtual: Boolean = false,
    val isLocal: Boolean = false,
    val isReadOnly: Boolean = false,
    val typeAndModeBitsOfUnknownFile: Int = 0,
    /** The root a browsed tree starts from. */
    val isRoot: Boolean = false,
    /** The [com.zendavel.qfile.data.file.action.FileAction] bits this item allows. */
    var actions: Long = FileAction.defaultActions(type, isReadOnly, path.real),
    /** What an item shown out of its folder keeps beside it, e.g. the folder a search hit (category 8192) lies in. */
    val extra: @RawValue Any? = null,
) : Parcelable {

    /** An item whose folder-ness is given apart from [type]: a folder of a non-folder type becomes a plain [Type.Folder]. */
    constructor(
        path: Path,
        parentPath: List<Path>? = null,
        source: Source,
        type: Type,
        attrs: Attrs? = null,
        isFolder: Boolean,
    ) : this(path, parentPath, source, if (isFolder && type !is Type.Folder) Type.Folder else type, attrs)

    @IgnoredOnParcel
    val attr: Attrs?
        get() = attrs

    /** The name shown for this item. */
    @IgnoredOnParcel
    val name: String
        get() = path.display

    @IgnoredOnParcel
    val extension: String
        get() = if (name.startsWith(".")) name.substring(1).substringAfter(".", "")
        else name.substringAfterLast(".", "")

    @IgnoredOnParcel
    val isFolder: Boolean
        get() = type is Type.Folder

    @JvmName("isFolderItem")
    fun isFolder(): Boolean = isFolder

    @IgnoredOnParcel
    val isFile: Boolean
        get() = !isFolder

    /** Whether this item carries all the category bits of [categoryBits] (16 My Favorite, 8192 a NAS search hit ...). */
    fun belongTo(categoryBits: Int): Boolean = category and categoryBits == categoryBits

    @JvmName("parentPathList")
    fun getParentPath(): List<Path>? = parentPath

    /** The levels from the root down to this item itself. */
    fun fullPathList(): List<Path> = (parentPath ?: emptyList()) + path

    /** The item's whole path string: display names, or the real names when [useRealPath]. */
    fun toPathString(useRealPath: Boolean = false): String =
        fullPathList().toPathString(isDisplayFormat = !useRealPath)

    /**
     * The key a loaded icon or thumbnail of this item is cached under: its whole real path, its
     * size and its modification time, so a changed file gets a new key.
     */
    @IgnoredOnParcel
    val cacheKey: String
        get() = "${if (isLocal || source is Source.Local) "local" else "remote"}:${toPathString(useRealPath = true)}:${attrs?.fileSize ?: 0L}:${attrs?.modifiedTime ?: -1L}"

    /** The item's whole path as the server knows it (real names). */
    @IgnoredOnParcel
    val fullDisplayPathStringWithRealPathInfo: String
        get() = fullPathList().toPathString()

    @JvmName("fullDisplayPathStringWithRealPath")
    fun getFullDisplayPathStringWithRealPathInfo(): String = fullDisplayPathStringWithRealPathInfo

    /** The whole real path. */
    @IgnoredOnParcel
    val fullPathString: String
        get() = fullDisplayPathStringWithRealPathInfo

    /** The whole real path; a folder's ends with "/". */
    @IgnoredOnParcel
    val fullPathStringFormatted: String
        get() = fullDisplayPathStringWithRealPathInfo.let { if (isFolder && !it.endsWith("/")) "$it/" else it }

    /** The parent folder's path as the server knows it (real names), "" for a root. */
    @IgnoredOnParcel
    val normalizedParentPath: String
        get() = parentPath?.toPathString() ?: ""

    /** [type], under the name the test pages use. */
    @IgnoredOnParcel
    val fileType: Type
        get() = type
}
