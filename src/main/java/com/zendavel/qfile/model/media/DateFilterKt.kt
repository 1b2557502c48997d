@file:JvmName("DateFilterKt")

package com.zendavel.qfile.model.media

import java.util.TimeZone
import kotlin.ranges.LongRange

/** True when a date range is in effect ([DateFilter.Any] means "no filter"). */
val DateFilter.isActive: Boolean
    get() = this !is DateFilter.Any

/**
 * Inclusive taken-date range in **milliseconds** (MediaStore `DATE_TAKEN`),
 * or null when no filter is active.
 */
fun DateFilter.takenRangeMillis(timeZone: TimeZone = TimeZone.getDefault()): LongRange? = when (this) {
    is DateFilter.Any -> null
    is DateFilter.Exactly -> LongRange(
        day.startMillis(timeZone),
        day.endMillis(timeZone)
    )
    is DateFilter.Between -> LongRange(
        from.startMillis(timeZone),
        to.endMillis(timeZone)
    )
}

/**
 * Inclusive date-added range in **seconds** (MediaStore `DATE_ADDED`), used as a fallback
 * for photos that have no taken date. null when no filter is active.
 */
fun DateFilter.addedRangeSec(timeZone: TimeZone = TimeZone.getDefault()): LongRange? {
    // Null only for DateFilter.Any.
    val taken = takenRangeMillis(timeZone) ?: return null
    // Integer division truncates, so the last inclusive millisecond still falls in the last whole
    // second. For example, an end of 86_399_999 ms becomes 86_399 s. Start bounds end in .000 ms,
    // so they divide exactly.
    return LongRange(taken.first / MILLIS_PER_SECOND, taken.last / MILLIS_PER_SECOND)
}

/** Human-readable label for the active filter (empty for [DateFilter.Any]). */
fun DateFilter.toDisplayString(): String = when (this) {
    is DateFilter.Any -> ""
    is DateFilter.Exactly -> day.toDisplayString()
    is DateFilter.Between -> "${from.toDisplayString()} – ${to.toDisplayString()}"
}

private const val MILLIS_PER_SECOND = 1000L
