package com.zendavel.qfile.model.media

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.comparisons.compareValuesBy

/**
 * Calendar day used as one bound of a [DateFilter].
 *
 * Resolution to an absolute instant happens only in [startMillis]/[endMillis], pinned to the
 * given time zone (the device zone by default), so the day covers that zone's calendar day.
 */
data class FilterDay(
    val year: Int,
    /** 0-based month, matching [Calendar.MONTH]. */
    val month0: Int,
    val dayOfMonth: Int
) : Comparable<FilterDay> {

    /**
     * Field-by-field order is chronological as long as month0 and dayOfMonth are in range.
     */
    override fun compareTo(other: FilterDay): Int =
        compareValuesBy(this, other, FilterDay::year, FilterDay::month0, FilterDay::dayOfMonth)

    /** Display as `2025/07/31` (1-based month, month/day zero-padded). */
    fun toDisplayString(): String = "%04d/%02d/%02d".format(Locale.US, year, month0 + 1, dayOfMonth)

    /** Start of the day, inclusive: `HH:mm:ss.SSS == 00:00:00.000` in [timeZone]. */
    fun startMillis(timeZone: TimeZone = TimeZone.getDefault()): Long =
        Calendar.getInstance(timeZone).run {
            // clear() zeroes every field, including MILLISECOND, which set(...) below does not
            // touch. Without it, the current time's milliseconds would leak into the start.
            clear()
            set(year, month0, dayOfMonth, 0, 0, 0)
            // Computed in timeZone, so on a daylight-saving change the day spans 23 or 25 hours.
            timeInMillis
        }

    /** End of the day, inclusive: `HH:mm:ss.SSS == 23:59:59.999` in [timeZone]. */
    fun endMillis(timeZone: TimeZone = TimeZone.getDefault()): Long =
        Calendar.getInstance(timeZone).run {
            // Same reset as startMillis, and MILLISECOND is then set explicitly.
            clear()
            set(year, month0, dayOfMonth, DAY_END_HOUR, DAY_END_MINUTE, DAY_END_SECOND)
            set(Calendar.MILLISECOND, DAY_END_MILLIS)
            timeInMillis
        }

    /**
     * 23:59:59.999 is the last millisecond of the day, which keeps the end bound inclusive without
     * overlapping the next day's start.
     */
    companion object {
        private const val DAY_END_HOUR = 23
        private const val DAY_END_MINUTE = 59
        private const val DAY_END_SECOND = 59
        private const val DAY_END_MILLIS = 999

        /** "Today" in [timeZone]'s calendar. */
        fun today(timeZone: TimeZone = TimeZone.getDefault()): FilterDay =
            fromMillis(System.currentTimeMillis(), timeZone)

        /** Calendar day containing the instant [millis], in [timeZone]. */
        fun fromMillis(millis: Long, timeZone: TimeZone = TimeZone.getDefault()): FilterDay =
            Calendar.getInstance(timeZone).run {
                // Setting the instant recomputes YEAR, MONTH and DAY_OF_MONTH in timeZone, so one
                // instant can fall on different days in different zones.
                timeInMillis = millis
                // Calendar.MONTH is already 0-based, so it goes into month0 unchanged.
                FilterDay(
                    get(Calendar.YEAR),
                    get(Calendar.MONTH),
                    get(Calendar.DAY_OF_MONTH)
                )
            }
    }
}
