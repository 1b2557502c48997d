/*
 * Converts a Boolean to 1 for true and 0 for false.
 */
package com.zendavel.qfile.common.ext

fun Boolean.toPreferenceInt(): Int {
    return if (this) {
        1
    } else {
        0
    }
}
