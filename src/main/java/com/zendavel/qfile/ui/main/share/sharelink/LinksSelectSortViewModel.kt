package com.zendavel.qfile.ui.main.share.sharelink

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.LinksSort

/**
 * Holds the current share-link sort field and direction as LiveData, seeded from Settings when the
 * ViewModel is created.
 */
class LinksSelectSortViewModel: ViewModel() {
    private val _sortBy = MutableLiveData<LinksSort>()
    val sortBy: LiveData<LinksSort> = _sortBy
    private val _direction = MutableLiveData<Direction>()
    val direction: LiveData<Direction> = _direction
    val settings = Settings()

    init {
        // Seeds both values right away, so observers receive a sort and direction as soon as they
        // attach.
        changeSort(settings.sortTypeLinks, settings.direction)
    }

    // updates sort and direction, skipping null or unchanged values
    fun changeSort(sort: LinksSort? = null, direction: Direction? = null) {
        // Equal values are not set again, so observers are not notified again for a repeated
        // choice.
        if (sort != null && _sortBy.value != sort) {
            _sortBy.value = sort!!
        }
        if (direction != null && _direction.value != direction) {
            _direction.value = direction!!
        }
    }
}
