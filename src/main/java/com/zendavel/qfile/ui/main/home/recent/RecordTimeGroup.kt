/*
 * Builds inclusive epoch-millisecond ranges for time buckets around a reference time, using the
 * system default zone. Only Today, ThisWeek and LastWeek ever receive ranges. Previous and Others
 * never do.
 */
package com.zendavel.qfile.ui.main.home.recent

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.TimeUnit

enum class RecordTimeGroup {
    Today,
    ThisWeek,
    LastWeek,
    Previous,
    Others,
    ;

    companion object {
        fun getTimeRange(timeMs: Long): Map<RecordTimeGroup, LongRange> {
            val timeGroups = mutableMapOf<RecordTimeGroup, LongRange>()
            LocalDate.now()
            val zoneId = ZoneId.systemDefault()

            val currentDay = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMs), zoneId).toLocalDate()
            val todayMs = currentDay.atStartOfDay().atZone(zoneId)
                .toInstant().toEpochMilli()
            // Ranges are inclusive, so each end is one millisecond before the next start.
            timeGroups[Today] = todayMs..(todayMs + TimeUnit.DAYS.toMillis(1) - 1)

            // with(MONDAY) stays inside the same Monday-to-Sunday week, so a Wednesday moves back
            // two days and a Sunday back six.
            val monday = currentDay.with(DayOfWeek.MONDAY)
            if (monday != currentDay) {
                val mondayTimeMs = monday.atStartOfDay().atZone(zoneId)
                    .toInstant().toEpochMilli()
                timeGroups[ThisWeek] = mondayTimeMs..(mondayTimeMs + TimeUnit.DAYS.toMillis(7) - 1)
                // LastWeek ends just before this Monday's midnight.
                timeGroups[LastWeek] = (mondayTimeMs - TimeUnit.DAYS.toMillis(7))..(mondayTimeMs - 1)
                return timeGroups
            }
            // The given day is a Monday: its week is already covered by Today
            timeGroups[LastWeek] = (todayMs - TimeUnit.DAYS.toMillis(7))..(todayMs - 1)
            return timeGroups
        }
    }
}
