/*
 * Forwards each value to an Int collector after casting it to Long and truncating to Int.
 */
package com.zendavel.qfile.ui.main.menu

import kotlinx.coroutines.flow.FlowCollector

class MappedFlowCollector<T>(private val collector: FlowCollector<Int>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Long).toInt())
    }
}
