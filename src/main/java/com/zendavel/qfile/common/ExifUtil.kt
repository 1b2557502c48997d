/*
 * Reads the original capture time from an image file's EXIF data and turns it into epoch
 * milliseconds. getDateTakenInfo opens the file on the IO dispatcher, reads the DateTimeOriginal,
 * SubSecTimeOriginal and OffsetTimeOriginal tags, and passes them to parseDateTime. parseDateTime
 * picks the UTC formatter when a well-formed offset is present and the default-zone formatter
 * otherwise, applies the offset, and then adds the sub-seconds. A negative result means there is
 * no usable date, so getDateTakenInfo returns null and getDateTaken returns -1. ExifDateTaken
 * keeps the raw tag strings so that format can show the time again in the offset's zone.
 */
package com.zendavel.qfile.common

import androidx.exifinterface.media.ExifInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

object ExifUtil {
    /**
     * The default zone is read once, when this formatter is first used, so a later change to the
     * system zone does not reach it.
     */
    private val sFormatterLocal by lazy {
        SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getDefault()
        }
    }

    private val sFormatterUtc by lazy {
        SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    /**
     * Rejects a date string that has no digit from 1 to 9, such as one made only of zeros and
     * separators, before any parsing happens.
     */
    private val sNonZeroTimePattern by lazy {
        Pattern.compile(".*[1-9].*")
    }

    /**
     * EXIF DateTimeOriginal 信息（包含原始字符串）
     */
    data class ExifDateTaken(
        /** 原始時間字串 (yyyy:MM:dd HH:mm:ss) */
        val dateTimeOriginal: String?,
        /** 原始秒數補充 (SubSecTimeOriginal) */
        val subSecTimeOriginal: String?,
        /** 原始時區偏移字串 (OffsetTimeOriginal, 例如 "+08:00") */
        val offsetTimeOriginal: String?,
        /** 解析後的時間戳記 (毫秒) */
        val timestampMillis: Long
    ) {
        /**
         * 格式化時間為指定格式字串
         * @param pattern 日期格式 (例如 "yyyy-MM-dd HH:mm:ss SSS")
         * @param locale 地區設定 (預設為系統預設)
         * @param timeZone 指定時區 (預設為 null，此時使用 EXIF 中的 OffsetTime 時區或系統預設時區)
         * @return 格式化後的字串，如果格式化失敗則返回 null
         */
        fun format(
            pattern: String,
            locale: Locale = Locale.getDefault(Locale.Category.FORMAT),
            timeZone: TimeZone? = null
        ): String? {
            return try {
                val formatter = SimpleDateFormat(pattern, locale)
                // A caller-supplied zone wins; otherwise the zone comes from the EXIF offset, or
                // the device default if there is no usable offset.
                formatter.timeZone = timeZone ?: getEffectiveTimeZone()
                formatter.format(Date(timestampMillis))
            } catch (e: Exception) {
                null
            }
        }

        private fun getEffectiveTimeZone(): TimeZone {
            // 優先使用 Offset 時區
            if (offsetTimeOriginal != null) {
                parseOffsetToTimeZone(offsetTimeOriginal)?.let {
                    return it
                }
            }
            // 如果沒有 Offset，使用系統預設時區（因為時間戳記本身已經加上了當時的系統時區偏移）
             return TimeZone.getDefault()
        }

        private fun parseOffsetToTimeZone(offset: String): TimeZone? {
            // Needs at least "+HH:MM" and checks only the sign and the colon. TimeZone.getTimeZone
            // returns GMT for an ID it cannot read, not null.
            if (offset.length < 6) return null
            try {
                val sign = offset.substring(0, 1)
                if (sign != "+" && sign != "-") return null
                if (offset[3] != ':') return null
                return TimeZone.getTimeZone("GMT$offset")
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * 檢查是否有時區偏移資訊
         */
        fun hasOffset(): Boolean = offsetTimeOriginal != null
    }

    /**
     * Returns null if the file cannot be opened or read as EXIF, or if it has no usable original
     * date.
     */
    suspend fun getDateTakenInfo(f: File): ExifDateTaken? {
        return withContext(Dispatchers.IO) {
            try {
                FileInputStream(f).use { stream ->
                    val ei = ExifInterface(stream)
                    val dateTimeOriginal = ei.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                    val subSecTimeOriginal = ei.getAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL)
                    val offsetTimeOriginal = ei.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL)

                    val timestampMillis = parseDateTime(
                        dateTimeOriginal,
                        subSecTimeOriginal,
                        offsetTimeOriginal
                    )

                    // parseDateTime returns -1 when the date is missing or cannot be parsed.
                    if (timestampMillis < 0) {
                        null
                    } else {
                        ExifDateTaken(
                            dateTimeOriginal = dateTimeOriginal,
                            subSecTimeOriginal = subSecTimeOriginal,
                            offsetTimeOriginal = offsetTimeOriginal,
                            timestampMillis = timestampMillis
                        )
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    suspend fun getDateTaken(f: File): Long {
        return getDateTakenInfo(f)?.timestampMillis ?: -1
    }

    private fun parseDateTime(dateTimeString: String?, subSecs: String?, offsetString: String?): Long {
        if (dateTimeString == null || !sNonZeroTimePattern.matcher(dateTimeString).matches()) {
            return -1
        }

        val pos = ParsePosition(0)
        try {
            // Use UTC as baseline if a well-formed offset is present; the offset is applied manually below.
            val formatter = if (offsetString != null && isValidOffset(offsetString)) sFormatterUtc else sFormatterLocal
            // SimpleDateFormat keeps mutable state, and these two instances are shared by calls
            // that may run at the same time on IO threads, so each parse holds the instance's
            // lock.
            val datetime = synchronized(formatter) { formatter.parse(dateTimeString, pos) }

            // Parsing with a ParsePosition returns null on a mismatch instead of throwing.
            if (datetime == null) return -1

            var msecs = datetime.time

            // Apply offset if present
            if (!offsetString.isNullOrEmpty() && offsetString.length >= 6) {
                val sign = offsetString.substring(0, 1)
                val offsetHours = offsetString.substring(1, 3).toIntOrNull()
                val offsetMinutes = offsetString.substring(4, 6).toIntOrNull()

                if (offsetHours != null && offsetMinutes != null &&
                    (sign == "+" || sign == "-") &&
                    offsetString[3] == ':' &&
                    offsetHours <= 14
                ) {
                    // Example: clock 12:00:00 with "+08:00" is first read as 12:00 UTC;
                    // offsetMillis = 480 × 60000 = 28,800,000, which is subtracted to give 04:00
                    // UTC. A "-05:00" offset adds 5 hours instead.
                    val offsetMillis = (offsetHours * 60 + offsetMinutes) * 60000
                    // We parsed the local clock time as UTC. 
                    // To get the absolute epoch, we subtract/add the offset.
                    msecs += if (sign == "-") offsetMillis else -offsetMillis
                }
            }

            // Sub-seconds are added after the offset shift, because they don't depend on the zone.
            return if (subSecs != null) msecs + parseSubSeconds(subSecs) else msecs
        } catch (e: IllegalArgumentException) {
            return -1
        }
    }

    private fun isValidOffset(offset: String): Boolean {
        if (offset.length < 6) return false
        val hours = offset.substring(1, 3).toIntOrNull()
        val minutes = offset.substring(4, 6).toIntOrNull()
        return hours != null && minutes != null &&
            (offset[0] == '+' || offset[0] == '-') &&
            offset[3] == ':' &&
            hours <= 14
    }

    private fun parseSubSeconds(subSec: String): Long {
        return try {
            // Keeps at most three digits and scales them to milliseconds: "5" becomes 500, "07"
            // becomes 70, and "123456" becomes 123.
            val len = Math.min(subSec.length, 3)
            var sub = subSec.substring(0, len).toLong()
            for (i in len until 3) {
                sub *= 10
            }
            sub
        } catch (e: NumberFormatException) {
            // A non-numeric sub-second value adds nothing, so the rest of the timestamp is still
            // used.
            0L
        }
    }
}
