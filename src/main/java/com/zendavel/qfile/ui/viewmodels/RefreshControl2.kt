package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData

/** A [RefreshControl] that tells a user's pull ([isRefreshing]) apart from other loading. */
interface RefreshControl2 : RefreshControl {
    val isRefreshing: LiveData<Boolean>
}
