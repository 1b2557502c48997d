package com.zendavel.qfile.common

/**
 * A page of a longer list: [total] is the size of the whole list on the server, the items are the
 * part fetched so far.
 */
class LimitedList<T>(val total: Int = 0, private val items: MutableList<T> = mutableListOf()) :
    MutableList<T> by items {
    override fun equals(other: Any?): Boolean =
        other is LimitedList<*> && other.total == total && other.toList() == items
    override fun hashCode(): Int = 31 * total + items.hashCode()
    override fun toString(): String = "LimitedList(total=$total, $items)"

    /** Whether the server holds more than the items fetched so far (the page limit was hit). */
    fun reachSizeLimitation(): Boolean = total > items.size
}
