/*
 * Rebuilds the recent objects list from a grouped map: it clears old rows, adds one row per object
 * under its time group, then toggles the empty view.
 */
package com.zendavel.qfile.ui.main.cloud.home

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.ui.main.home.recent.RecordTimeGroup

internal class RecordListRenderer(private val fragment: CloudRecentFileFragment) {

    fun render(mapObj: Map<RecordTimeGroup, List<CloudObject>>) {
        fragment.binding.hideLoading = true
        fragment.binding.rvObjList.clearAllChild()

        var isEmpty = true
        for ((timeGroup, objects) in mapObj) {
            // Stays true only if every group is empty; an empty map also counts as empty.
            isEmpty = isEmpty and objects.isEmpty()
            for (obj in objects) {
                fragment.binding.rvObjList.addTimeGroup(timeGroup, obj)
            }
        }

        fragment.binding.isShowEmpty = isEmpty
        fragment.binding.rvObjList.addBottomPadding()
        fragment.binding.rvObjList.notifyDataSetChanged()
    }
}
