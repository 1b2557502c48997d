package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

/**
 * Tracks live targets in insertion order. Dispose runs once per removal, and unregistering an
 * unknown target does nothing.
 */
internal class ThumbnailTargetRegistry<T>(
    private val dispose: (T) -> Unit,
) {

    private val targets = LinkedHashSet<T>()

    val size: Int
        get() = targets.size

    fun register(target: T) {
        targets += target
    }

    fun unregister(target: T) {
        if (targets.remove(target)) {
            dispose(target)
        }
    }

    fun disposeAll() {
        // Snapshot and clear first so dispose callbacks cannot modify the set being iterated.
        val pending = targets.toList()
        targets.clear()
        pending.forEach(dispose)
    }
}
