/*
 * Presents a Boolean flow as Int values, 1 per true and 0 per false, by collecting the source
 * through BooleanToIntCollector.
 */
package com.zendavel.qfile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanToIntFlow(private val flow: Flow<Boolean>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(BooleanToIntCollector(collector))
    }
}
