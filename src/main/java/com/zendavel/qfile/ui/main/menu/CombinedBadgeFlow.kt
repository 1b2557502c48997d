package com.zendavel.qfile.ui.main.menu

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

// Emits true while any of the combined counts is positive
class CombinedBadgeFlow(private val flows: Array<Flow<Int>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits only after every source has emitted once; negative counts offset positive ones.
        combine(*flows) {
            it.sum() > 0
        }.collect(collector)
    }
}
