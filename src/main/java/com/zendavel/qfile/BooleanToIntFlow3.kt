/*
 * Adapts a Boolean flow into an Int flow, emitting 1 for true and 0 for false.
 */
package com.zendavel.qfile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class BooleanToIntFlow3(private val flow: Flow<Boolean>): Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect { emit -> collector.emit(if (emit) 1 else 0) }
    }
}
