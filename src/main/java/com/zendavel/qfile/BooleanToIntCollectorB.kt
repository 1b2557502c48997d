/*
 * Forwards each Boolean to the wrapped Int collector, true as 1 and false as 0.
 */
package com.zendavel.qfile

import kotlinx.coroutines.flow.FlowCollector

class BooleanToIntCollectorB(private val collector: FlowCollector<Int>) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        collector.emit(if (value) 1 else 0)
    }

}
