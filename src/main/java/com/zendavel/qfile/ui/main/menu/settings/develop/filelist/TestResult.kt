/*
 * Carries per-round load times and image counts as a Parcelable and formats them into a report
 * with an integer average.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TestResult(val timeConsumptions: List<Long>,
                 val imagesCount: List<Int>) : Parcelable {
    fun getFormattedResultString(): String {
        val sb = StringBuilder("File List Loading Performance Test Result:\n")
        timeConsumptions.forEachIndexed { index, time ->
            sb.append("  Round ${index + 1}: $time ms, ${imagesCount[index]} images. \n")
        }
        // Integer division truncates, so 100 and 151 ms average to 125; with no rounds the average
        // is 0.
        val averageTime = if (timeConsumptions.isEmpty()) 0L else (timeConsumptions.sum() / timeConsumptions.size)
        sb.append("  Average Time: $averageTime ms")
        return sb.toString()
    }
}
