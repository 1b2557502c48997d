package com.zendavel.qfile.model.media

/**
 * Date filter applied to the media grid.
 *
 * All ranges are inclusive and resolved in the given time zone (the device zone by default):
 * a photo is matched by the calendar day it was taken on in that zone, not by its UTC instant.
 * When a photo has no taken date the filter falls back to the date added (seconds).
 *
 * ⚠️ Time units are NOT uniform here — do not rely on a single constant:
 *  - MediaStore `DATE_TAKEN` : milliseconds
 *  - MediaStore `DATE_MODIFIED` / `DATE_ADDED` : **seconds**
 */
sealed interface DateFilter {

    /** Show every photo. */
    object Any : DateFilter

    /** Show photos taken on exactly this day. */
    data class Exactly(val day: FilterDay) : DateFilter

    /**
     * Show photos taken between two days (inclusive).
     * `from` must be <= `to`; an inverted range matches nothing.
     */
    data class Between(val from: FilterDay, val to: FilterDay) : DateFilter {
        /**
         * Compares year, then month0, then dayOfMonth. A single-day range (from == to) counts as
         * valid.
         */
        val isValid: Boolean get() = from <= to
    }
}
