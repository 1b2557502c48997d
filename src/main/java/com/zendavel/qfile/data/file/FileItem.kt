package com.zendavel.qfile.data.file

import android.os.Parcelable
import com.zendavel.qfile.data.file.action.FileAction
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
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
    val type: Type,
    val attrs: Attrs? = null,
    val category: Int = 0,
    val isVirtual: Boolean = false,
    val isLocal: Boolean = false,
    val isReadOnly: Boolean = false,
    val typeAndModeBitsOfUnknownFile: Int = 0,
    /** The root a browsed tree starts from. */
    val isRoot: Boolean = false,
    /** The [com.zendavel.qfile.data.file.action.FileAction] bits this item allows. */
    var actions: Long = FileAction.defaultActions(type, isReadOnly, path.real),
) : Parcelable {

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

    @JvmName("parentPathList")
    fun getParentPath(): List<Path>? = parentPath

    /** The levels from the root down to this item itself. */
    fun fullPathList(): List<Path> = (parentPath ?: emptyList()) + path

    /** The item's whole path string: display names, or the real names when [useRealPath]. */
    fun toPathString(useRealPath: Boolean = false): String =
        fullPathList().toPathString(isDisplayFormat = !useRealPath)

    /** The item's whole path as the server knows it (real names). */
    @IgnoredOnParcel
    val fullDisplayPathStringWithRealPathInfo: String
        get() = fullPathList().toPathString()
}
