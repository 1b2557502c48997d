@file:JvmName("TypeExtKt")

package com.zendavel.qfile.data.file

/** The file type this name's extension tells. */
fun String.getTypeFrom(): Type = getTypeFrom(this)
