package com.zendavel.qfile.data.file

import android.os.Parcel
import android.os.Parcelable

/**
 * One level of a file's location: [real] is the name (or joined names) the server knows,
 * [display] the name shown to the user, [protocol] a prefix such as "qtf://" that replaces the
 * leading separator. An empty [real] marks a level that exists only in the app (a virtual root).
 */
data class Path(val real: String, val display: String, val protocol: String = "") : Parcelable {
    val isVirtual: Boolean
        get() = real.isEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(real)
        dest.writeString(display)
        dest.writeString(protocol)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Path> {
        override fun createFromParcel(source: Parcel): Path =
            Path(source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty())

        override fun newArray(size: Int): Array<Path?> = arrayOfNulls(size)

        /** A level whose real value is a whole path string, shown as [display]. */
        fun from(real: String, display: String): Path = Path(real, display)
    }
}

/**
 * Joins the levels into one path string: the first non-empty protocol (or "/") and the levels'
 * segments joined by "/"; virtual levels add nothing. [withRealPathInfo] writes the real names
 * even when [isDisplayFormat] (also named [useDisplayName]) asks for the display names.
 */
fun List<Path>.toPathString(isDisplayFormat: Boolean = false, withRealPathInfo: Boolean = false, useDisplayName: Boolean = isDisplayFormat): String {
    val protocol = firstOrNull { it.protocol.isNotEmpty() }?.protocol.orEmpty()
    val segments = this.filter { !it.isVirtual }
        .map { (if (useDisplayName && !withRealPathInfo) it.display else it.real).trim('/') }
        .filter { it.isNotEmpty() }
    return protocol.ifEmpty { "/" } + segments.joinToString("/")
}

/** Splits a path string into one level a segment; the protocol stays on the first level. */
fun String.toPathList(): List<Path> {
    val protocol = Regex("^[^/]+://").find(this)?.value.orEmpty()
    val segments = this.removePrefix(protocol).split("/").filter { it.isNotEmpty() }
    return segments.mapIndexed { i, s -> Path(s, s, if (i == 0) protocol else "") }
}

/** A level named [name] (shown as is) whose server value is [real]; the order is the constructor's. */
fun Path(real: String, name: String): Path = Path(real, name, "")

/** [path] split into levels, as [String.toPathList]. */
@JvmName("toPathListOf")
fun toPathList(path: String): List<Path> = path.toPathList()
