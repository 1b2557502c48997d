package com.zendavel.qfile

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

/** Emits true when the summed counts of all combined flows are positive. */
class CombineCountTransform : suspend (FlowCollector<Boolean>, Array<Int>) -> Unit {
    override suspend fun invoke(
        flowCollector: FlowCollector<Boolean>,
        values: Array<Int>
    ) {
        Log.i("QutkConnection", "QutkConnection - count" + values.sum())
        // For example, [0, 2, 0] sums to 2 and emits true; all zeros emit false.
        val anyRunning = values.sum() > 0
        flowCollector.emit(anyRunning)
    }
}
