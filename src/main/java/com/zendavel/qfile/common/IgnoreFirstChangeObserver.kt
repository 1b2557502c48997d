package com.zendavel.qfile.common

import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * An Observer that ignores the first onChanged call, which LiveData always triggers when an Observer is registered
 *
 */
class IgnoreFirstChangeObserver<T>(val onChange: (T) -> Unit) : Observer<T> {
    /**
     * Set true on construction and by resetFirst(); compareAndSet lets exactly one onChanged call
     * through to the flag flip.
     */
    private val isFirst = AtomicBoolean(true)
    /**
     * Call before re-registering so the value LiveData replays on registration is dropped again.
     */
    fun resetFirst() {
        isFirst.set(true)
    }

    override fun onChanged(data: T) {
        // Only the first call since construction or reset is dropped; every later call reaches
        // onChange.
        if (!isFirst.compareAndSet(true, false)) {
            onChange(data)
        }
    }
}
