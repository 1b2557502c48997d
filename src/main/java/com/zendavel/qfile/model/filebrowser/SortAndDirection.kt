/*
 * Declares a single sorting hook; omitting the direction means ascending order.
 */
package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort

interface SortAndDirection {
    fun sortBy(sort: Sort, direction: Direction = Direction.ASC)
}
