/*
 * Holds two integer constants, 1 and 2, used as cloud category identifiers.
 */
package com.zendavel.qfile.data.cloud

object CloudCategory {

    const val Default = 1
    const val RecentFiles = 2
}
