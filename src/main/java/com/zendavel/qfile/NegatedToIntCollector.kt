/*
 * Forwards each Boolean to the wrapped Int collector inverted, false as 1 and true as 0.
 */
package com.zendavel.qfile

import kotlinx.coroutines.flow.FlowCollector

class NegatedToIntCollector(private val collector: FlowCollector<Int>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(if (!value) 1 else 0)
    }

}
