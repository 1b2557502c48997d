/*
 * Supplies combineInternal with a fresh null-filled array sized to the number of combined flows.
 */
package com.zendavel.qfile

import kotlinx.coroutines.flow.Flow

class CombineFlowsArrayFactory(private val flows: Array<out Flow<Int>>) : () -> Array<Int?> {
    override fun invoke() = arrayOfNulls<Int?>(flows.size)
}
