/*
 * Lets content be re-sorted; calling with no argument uses the Name sort.
 */
package com.zendavel.qfile.model.cloud

import com.zendavel.cloud.data.CloudSort

interface CloudSortActionInterface {
    fun sortBy(sort: CloudSort = CloudSort.Name())
}
