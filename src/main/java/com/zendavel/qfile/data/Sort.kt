package com.zendavel.qfile.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Sort field of a file list; the preference int of each field is fixed. */
sealed class Sort(internal val refInt: Int) : Parcelable {
    @Parcelize
    object FileName : Sort(0)

    @Parcelize
    object ModifiedDate : Sort(1)

    @Parcelize
    object FileSize : Sort(2)

    @Parcelize
    object Relevance : Sort(4)

    fun toPreferenceInt(): Int = refInt

    companion object {
        fun parseReferenceInt(value: Int): Sort =
            listOf(FileName, ModifiedDate, FileSize, Relevance).firstOrNull { it.refInt == value } ?: FileName
    }
}
