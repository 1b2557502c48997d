package com.zendavel.qfile.data

/** Sort field of the share-link list, stored in the preferences as an int. */
sealed class LinksSort(internal val refInt: Int) {
    object LinksName : LinksSort(0)
    object Size : LinksSort(1)
    object Expire : LinksSort(2)

    fun toPreferenceInt(): Int = refInt

    companion object {
        fun parseReferenceInt(value: Int): LinksSort =
            listOf(LinksName, Size, Expire).firstOrNull { it.refInt == value } ?: LinksName
    }
}
