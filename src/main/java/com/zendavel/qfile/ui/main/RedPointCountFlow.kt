/*
 * Merges integer flows into one Boolean flow that is true whenever their latest values sum above
 * zero.
 */
package com.zendavel.qfile.ui.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RedPointCountFlow(private val flows: Array<Flow<Int>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // combine emits only after every source has emitted once; latest values 0, 2, 0 sum to 2,
        // giving true.
        kotlinx.coroutines.flow.combine(*(flows), transform = { i: Array<Int> ->
            i.sum() > 0
        })
            .collect(collector)
    }
}
