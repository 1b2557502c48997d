/*
 * Parcelable tasks on a cloud space, each reporting through isDataPrepare whether it has the data
 * it needs; Rename needs a non-empty new name, while EmptyTask is always ready.
 */
package com.zendavel.qfile.model.backgroundtask

import android.os.Parcelable

import com.zendavel.cloud.data.CloudSpace

import kotlinx.parcelize.Parcelize

sealed class SpaceTask : Parcelable {

    @Parcelize
    data class Rename(
            val space: CloudSpace,
            var newName: String = "",
            val oldName: String = space.name
    ) : SpaceTask() {
        override fun isDataPrepare(): Boolean {
            return newName.isNotEmpty()
        }
    }

    @Parcelize
    object EmptyTask : SpaceTask() {
        override fun isDataPrepare(): Boolean {
            return true
        }
    }

    abstract fun isDataPrepare(): Boolean
}
