package com.zendavel.qfile.data

import android.content.Context
import android.os.Parcelable
import com.zendavel.qfile.R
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

    /** The field's name as the sort bar shows it. */
    fun toString(context: Context): String = context.getString(
        when (this) {
            FileName -> R.string.name
            ModifiedDate -> R.string.modifieddate
            FileSize -> R.string.size
            Relevance -> R.string.relevance
        }
    )

    companion object {
        fun parseReferenceInt(value: Int): Sort =
            listOf(FileName, ModifiedDate, FileSize, Relevance).firstOrNull { it.refInt == value } ?: FileName
    }
}
