/*
 * Presents a Boolean flow as Int values, 1 per false and 0 per true, by collecting the source
 * through NegatedToIntCollector.
 */
package com.zendavel.qfile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NegatedToIntFlow(private val flow: Flow<Boolean>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(NegatedToIntCollector(collector))
    }

}
