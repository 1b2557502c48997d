/*
 * Holds the shared state and contract for browsing cloud folders. Each piece of UI state is a
 * protected MutableLiveData with a read-only LiveData view, while subclasses supply the scope plus
 * navigation, loading and refresh. Selection hooks do nothing by default, so only subclasses with
 * an action mode override them. A running load lives in dataJob, and cancelRunning cancels it and
 * forgets it.
 */
package com.zendavel.qfile.model.cloud

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSort
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

abstract class BaseObjectContent : CloudSortActionInterface {
    protected var dataJob : Job? = null

    abstract fun appendScope(scope: CoroutineScope)

    open fun release() {}

    val ctx: Context = QfileApplication.applicationContext
    protected val settings = Settings()

    protected val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    protected val _progressType = MutableLiveData<ProgressType>(ProgressType.None)
    val progressType: LiveData<ProgressType> = _progressType

    protected val _currentFolder = MutableLiveData<CloudObject>()
    val currentFolder: LiveData<CloudObject> = _currentFolder

    protected val _folderLevel = MutableLiveData<List<Path>>(ArrayList())
    val folderLevel: LiveData<List<Path>> = _folderLevel

    protected val _currentLayer = MutableLiveData<CloudLayer<CloudObject>>()
    val currentLayer: LiveData<CloudLayer<CloudObject>> = _currentLayer

    protected val _showThumb = MutableLiveData<Boolean>(true)
    val showThumb: LiveData<Boolean> = _showThumb

    val _loadFailEvent = MutableLiveData<Event<Any>>()
    val loadFailEvent: MutableLiveData<Event<Any>> = _loadFailEvent

    abstract val scope: CoroutineScope

    /**
     * Keyed by string, each entry keeps a folder together with the layer loaded for it.
     */
    protected val dataMap: MutableMap<String, Pair<CloudObject, CloudLayer<CloudObject>>> = mutableMapOf()

    /**
     * Volatile so a sort change written on one thread is seen by loads on another; it starts from
     * the saved setting.
     */
    @Volatile
    protected var currentSort = settings.cloudSortType
    fun getSort(): CloudSort {
        return currentSort
    }

    // start up with a specified folder
    abstract fun startContentWith(folder: CloudObject, folderLevel: List<Path>? = null)

    abstract fun navigateTo(folder: CloudObject) : Boolean

    abstract fun navigateUp(level :Int = 1)

    abstract fun navigateToRoot()

    open fun navigateToFolderNotExist(folder: CloudObject) {}

    abstract fun loadMore()

    abstract fun refresh(byUser: Boolean = true)


    /* region Selection */
    open fun isInActionMode() : Boolean {
        return false
    }

    open fun enterActionMode() {
    }
    open fun selectedItemCount(): Int {
        // The negative default sets this apart from any real count, which cannot go below 0.
        return -1
    }

    open fun select(idx: Int) {

    }
    open fun deSelect(idx: Int) {

    }
    open fun isSelected(idx: Int) : Boolean {
        return false
    }
    open fun leaveActionMode() {

    }

    open fun setAllSelectState(isSelect: Boolean) {}

    open fun getSelectedList(): List<CloudObject> {
        return emptyList()
    }

    protected fun cancelRunning() {
        dataJob?.cancel()
        // Clearing the field after cancel means a later null check sees no running job.
        dataJob = null
    }
}
