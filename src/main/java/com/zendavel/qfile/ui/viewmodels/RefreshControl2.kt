package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData

/**
 * A [RefreshControl] that tells a user's pull ([isRefreshing]) apart from other loading, and a
 * fetch from the server ([isFetching]) apart from a read of the cache.
 */
interface RefreshControl2 : RefreshControl {
    val isRefreshing: LiveData<Boolean>
    val isFetching: LiveData<Boolean>
}
