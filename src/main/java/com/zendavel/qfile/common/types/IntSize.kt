package com.zendavel.qfile.common.types

/** A width and height in whole pixels. */
data class IntSize(val width: Int, val height: Int) {
    companion object {
        fun of(width: Int, height: Int) = IntSize(width, height)
    }
}
