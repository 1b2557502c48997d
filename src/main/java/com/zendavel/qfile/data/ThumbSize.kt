package com.zendavel.qfile.data

/** A thumbnail size the NAS renders; [size] is get_thumb's size parameter (its long side in px). */
enum class ThumbSize(val size: Int) {
    Small(100),
    Medium(400),
}
