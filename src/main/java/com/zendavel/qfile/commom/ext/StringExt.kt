package com.zendavel.qfile.commom.ext

/**
 * The part of a file name after its last dot; a leading dot is not a separator. Examples:
 * ".bashrc" gives "", ".a.tar.gz" gives "tar.gz", "a.tar.gz" gives "gz", "a" gives "".
 */
fun String.extension(): String {
    return if (startsWith(".")) {
        substring(1).substringAfter(".", "")
    } else {
        substringAfterLast(".", "")
    }
}
