/*
 * Holds a path split into segments, plus its protocol prefix and separator, and rebuilds the full
 * path or its parent from them; an empty protocol is replaced by the separator.
 */
package com.lanmetro.base.wrapper2.login.ext

data class ParsePathResult(
    val protocol: String,
    val path: List<String>,
    val sep: String
) {
    fun parentPath(): String {
        return (protocol.ifEmpty { sep } + if (path.isNotEmpty()) {
            path.subList(0, path.lastIndex).joinToString(sep)
        } else {
            ""
        })
    }

    val name: String
        get() = path.lastOrNull().orEmpty()

    /**
     *  Second-to-last path segment, or null if there is none.
     */
    fun parentFolderName(): String? {
        return path.takeIf { it.size >= 2 }?.let{ it[it.size - 2] }
    }

    override fun toString(): String {
        return protocol.ifEmpty { sep } + path.joinToString(sep)
    }
}
