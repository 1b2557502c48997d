/*
 * Forwards each Boolean to a wrapped Int collector as 1 for true, 0 for false.
 */
package com.zendavel.qfile

import kotlinx.coroutines.flow.FlowCollector

class BooleanToIntCollector(private val collector: FlowCollector<Int>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(if (value) 1 else 0)
    }
}
