package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData

/** What a pull-to-refresh list binds to: the loading indicator's state and the pull action. */
interface RefreshControl {
    val isLoading: LiveData<Boolean>

    fun onRefresh()
}
