/*
 * Emits true while the latest values of all flows sum above zero, using the internal
 * combineInternal that the file-level suppression makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zendavel.qfile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

 class CombinedRunningFlow(private val flows: Array<out Flow<Int>>) : Flow<Boolean>{
     override suspend fun collect(collector: FlowCollector<Boolean>) {
        collector.combineInternal(flows, CombineFlowsArrayFactory(flows), CombineCountTransform())
    }

}
