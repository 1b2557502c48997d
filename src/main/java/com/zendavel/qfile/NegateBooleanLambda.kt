/*
 * Suspend function object that returns the negation of its Boolean argument.
 */
package com.zendavel.qfile

private class NegateBooleanLambda : suspend (Boolean) -> Boolean {
    override suspend fun invoke(p1: Boolean): Boolean {
        return !p1
    }
}
