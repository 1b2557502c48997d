package com.zendavel.qfile.data

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R

/** Sort field of the share-link list, stored in the preferences as an int. */
sealed class LinksSort(internal val refInt: Int) {
    object LinksName : LinksSort(0)
    object Size : LinksSort(1)
    object Expire : LinksSort(2)

    fun toPreferenceInt(): Int = refInt

    /** The field's name as the links list's sort bar shows it (its binding reads toString()). */
    override fun toString(): String = QfileApplication.applicationContext.getString(
        when (this) {
            LinksName -> R.string.name
            Size -> R.string.size
            Expire -> R.string.expire_date
        }
    )

    companion object {
        fun parseReferenceInt(value: Int): LinksSort =
            listOf(LinksName, Size, Expire).firstOrNull { it.refInt == value } ?: LinksName
    }
}
