package com.zendavel.qfile.ui.main.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The Home page's state: its [title] and whether there are recent files and recent activities to
 * show, from the record lists of the current server.
 */
class RecentFilesAndActionsViewModel(
    title: String,
    recentFiles: Flow<List<*>>,
    recentActivities: Flow<List<*>>,
) : ViewModel() {
    val title: LiveData<String> = MutableLiveData(title)
    val hasRecentFiles: LiveData<Boolean> = recentFiles.map { it.isNotEmpty() }.asLiveData()
    val hasRecentActivities: LiveData<Boolean> = recentActivities.map { it.isNotEmpty() }.asLiveData()
}
