/*
 * Holds one process-wide list of system share folders. The getter hands out the backing list
 * itself, recreating it if it is null, and the setter replaces its contents in place.
 */
package com.lanmetro.base.uiv2.fragment.mmc.model

object QBU_ShareFolderData {

    private var mSystemShareFolderList: MutableList<QBU_ShareFolder>? = ArrayList()

    var systemShareFolderList: List<QBU_ShareFolder>?
        get() {
            if (mSystemShareFolderList == null) {
                mSystemShareFolderList = ArrayList()
            }
            return mSystemShareFolderList
        }
        set(values) {
            try {
                // The input is copied first because the getter returns the backing list, so
                // assigning it back would clear it before the copy.
                val copy = values?.toList()
                if (mSystemShareFolderList == null) {
                    mSystemShareFolderList = ArrayList()
                } else {
                    mSystemShareFolderList!!.clear()
                }
                // Null or empty input leaves the list empty, not null.
                if (copy != null && copy.isNotEmpty()) {
                    mSystemShareFolderList!!.addAll(copy)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
}
