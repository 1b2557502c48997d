package com.zendavel.qfile.ui.main.menu.settings.develop

/**
 * Counts quick taps on the developer-option row: a tap within [maxIntervalMs] of the previous
 * one adds to the count, a slower tap starts again at 1.
 */
class ExtraDeveloperOptionTapCounter(private val maxIntervalMs: Long = 1000L) {
    private var count = 0
    private var lastTapMs = 0L

    /** The count including this tap; null for a repeated event at the same instant. */
    fun onTap(nowMs: Long): Int? {
        if (count > 0 && nowMs == lastTapMs) return null
        count = if (count > 0 && nowMs - lastTapMs <= maxIntervalMs) count + 1 else 1
        lastTapMs = nowMs
        return count
    }

    fun reset() {
        count = 0
        lastTapMs = 0L
    }
}
