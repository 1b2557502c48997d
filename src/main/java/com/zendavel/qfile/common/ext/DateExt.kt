@file:JvmName("DateExtKt")

package com.zendavel.qfile.common.ext

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val DATE_FORMAT = "yyyy/MM/dd"
private const val DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss"

/** This time (ms) as shown in the app: date and time, or the date alone when [dateOnly]. */
fun Long.toFormatDate(dateOnly: Boolean = false): String =
    SimpleDateFormat(if (dateOnly) DATE_FORMAT else DATE_TIME_FORMAT, Locale.getDefault()).format(Date(this))

/** The time (ms) this text gives in [pattern] (by default the app's date form); -1 if unreadable. */
fun String.toUnixTimeMs(pattern: String = DATE_FORMAT): Long = try {
    SimpleDateFormat(pattern, Locale.getDefault()).parse(this)?.time ?: -1L
} catch (e: ParseException) {
    -1L
}
