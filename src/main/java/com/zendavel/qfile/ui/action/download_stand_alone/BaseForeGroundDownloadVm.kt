/*
 * Holds the base state for a foreground download screen: startDownload runs from init, subclasses
 * report text and progress out of max, and onCancel stops the job and fires a one-shot cancel
 * event.
 */
package com.zendavel.qfile.ui.action.download_stand_alone

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.ui.viewmodels.StoragePermission
import com.zendavel.qfile.ui.viewmodels.StoragePermissionChecker
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.Job

abstract class BaseForeGroundDownloadVm : ViewModel(), StoragePermission by StoragePermissionChecker() {
    protected var downloadJob: Job? = null
    val downloadInfo = MutableLiveData<String>()
    val progress = MutableLiveData(0)
    val max = MutableLiveData(100)
    val cancelEvent = LiveEvent<Unit>()
    val downloadFinishEvent = MutableLiveData<Event<List<String>>>()

    init {
        // Runs before subclass property initializers, so startDownload cannot use subclass fields
        // that are set there.
        startDownload()
    }

    abstract fun startDownload()

    fun onCancel() {
        downloadJob?.cancel()
        cancelEvent.value = Unit
    }
}
