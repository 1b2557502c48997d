package com.zendavel.qfile.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Sort direction of a list; stored in the preferences as 0 (ascending) or 1 (descending). */
sealed class Direction(internal val refInt: Int) : Parcelable {
    @Parcelize
    object ASC : Direction(0)

    @Parcelize
    object DESC : Direction(1)

    fun toPreferenceInt(): Int = refInt

    /** The other direction. */
    fun reverse(): Direction = if (this == DESC) ASC else DESC

    companion object {
        fun parseReferenceInt(value: Int): Direction = if (value == DESC.refInt) DESC else ASC
    }
}
