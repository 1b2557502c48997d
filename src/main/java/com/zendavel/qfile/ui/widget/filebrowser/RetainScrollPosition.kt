package com.zendavel.qfile.ui.widget.filebrowser

import android.os.Bundle

/**
 * The list position of each folder on the way down a folder tree, keyed by folder, in the order
 * they were saved: going back up restores a folder's position, and the deeper folders' positions
 * are dropped once it is restored.
 */
class RetainScrollPosition {
    private val positions = LinkedHashMap<String, Int>()

    fun savePosition(key: String, position: Int) {
        positions.remove(key)
        positions[key] = position
    }

    /** 0 (the top) for a folder with no saved position. */
    fun getPosition(key: String): Int = positions[key] ?: 0

    /** Drops the positions saved after [key]'s. */
    fun clearPositionAfter(key: String) {
        if (key !in positions) return
        val keys = positions.keys.toList()
        keys.subList(keys.indexOf(key) + 1, keys.size).forEach { positions.remove(it) }
    }

    fun saveInstanceState(outState: Bundle) {
        outState.putStringArrayList(KEY_NAMES, ArrayList(positions.keys))
        outState.putIntegerArrayList(KEY_POSITIONS, ArrayList(positions.values))
    }

    fun restoreInstanceState(state: Bundle) {
        val names = state.getStringArrayList(KEY_NAMES) ?: return
        val values = state.getIntegerArrayList(KEY_POSITIONS) ?: return
        positions.clear()
        names.zip(values).forEach { (k, v) -> positions[k] = v }
    }

    private companion object {
        const val KEY_NAMES = "RetainScrollPosition names"
        const val KEY_POSITIONS = "RetainScrollPosition positions"
    }
}
