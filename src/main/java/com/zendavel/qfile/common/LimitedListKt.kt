/*
 * Converts lists and (total, items) pairs into LimitedList and back; a max of -1 makes the total
 * equal the list size, and empty input or a zero total gives emptyLimitedList.
 */
@file:JvmName("LimitedListKt")

package com.zendavel.qfile.common

fun <T> List<T>.toLimitedList(max: Int = -1) : LimitedList<T> =
    if (this.isEmpty()) emptyLimitedList() else LimitedList(
        if (max == -1)
            this.size
        else
            max,
        this.toMutableList()
    )

fun <T> emptyLimitedList() = LimitedList<T>(0, mutableListOf())

fun <T> LimitedList<T>.toSerializePair() = Pair(total, this.toList())

fun <T> Pair<Int, List<T>>.toLimitedList() = if (first == 0) emptyLimitedList() else LimitedList(first, second.toMutableList())
