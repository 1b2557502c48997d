/*
 * Orders files by comparing their absolute path strings in natural string order.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

private class AbsolutePathComparator<T> : Comparator<java.io.File> {
    override fun compare(a: java.io.File, b: java.io.File): Int = compareValues(a.absolutePath, b.absolutePath)
}
