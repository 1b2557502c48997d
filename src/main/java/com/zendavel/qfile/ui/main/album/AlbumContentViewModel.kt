package com.zendavel.qfile.ui.main.album

import android.content.Context
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.media.AlbumDateFilterQuery
import com.zendavel.qfile.model.media.DateFilter
import com.zendavel.qfile.model.media.isActive
import com.zendavel.qfile.ui.viewmodels.DialogControl
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.zendavel.qfile.ui.viewmodels.StoragePermission
import com.zendavel.qfile.ui.viewmodels.StoragePermissionChecker
import com.lanmetro.base.wrapper.utility.QBW_DeviceAlbumHelper
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The album picker's state, shared by the album list, the album content pages and the date-filter
 * panel: the device's albums, the shown album's photos and videos (filtered by the date filter of
 * that album), and the selection across all albums, which the confirm step uploads.
 */
class AlbumContentViewModel : ViewModel(), RefreshControl, DialogControl,
    StoragePermission by StoragePermissionChecker() {

    private val ctx: Context = QfileApplication.applicationContext

    private val _isLoading = MutableLiveData(false)
    override val isLoading: LiveData<Boolean> = _isLoading

    private val _allAlbum = MutableLiveData<List<QCL_DeviceAlbumItem>>()
    val allAlbum: LiveData<List<QCL_DeviceAlbumItem>> = _allAlbum

    /** The album shown last (its bucket id) with its items after the date filter. */
    private val _currentBucket = MutableLiveData<Pair<String?, List<QCL_DeviceAlbumItem>>>()
    val currentBucket: LiveData<Pair<String?, List<QCL_DeviceAlbumItem>>> = _currentBucket

    private val _appliedDateFilter = MutableLiveData<DateFilter>(DateFilter.Any)
    val appliedDateFilter: LiveData<DateFilter> = _appliedDateFilter
    val isFilterActive: LiveData<Boolean> = _appliedDateFilter.map { it.isActive }

    private val selection = AlbumSelectionBookkeeper<QCL_DeviceAlbumItem> { it.dbId }
    private val _selectCount = MutableLiveData(0)
    val selectCount: LiveData<Int> = _selectCount
    override val isConfirmEnable: LiveData<Boolean> = _selectCount.map { it > 0 }

    /** The selected photos and videos of every album, album by album. */
    val selectList: List<QCL_DeviceAlbumItem>
        get() = selection.selectedItems()

    val confirmEvent = LiveEvent<Unit>()
    val cancelEvent = LiveEvent<Unit>()
    val selectAllEvent = LiveEvent<Unit>()

    private var bucketJob: Job? = null

    init {
        refreshAllAlbum()
    }

    /** Reads the device's albums; without the storage permission, asks for it first. */
    fun refreshAllAlbum() {
        if (!hasStoragePermission(Environment.getExternalStorageDirectory().absolutePath)) return
        viewModelScope.launch {
            _isLoading.value = true
            _allAlbum.value = withContext(Dispatchers.IO) {
                QBW_DeviceAlbumHelper.getAlbumListFromDevice(ctx).toList()
            }
            _isLoading.value = false
        }
    }

    /** Loads the items of [bucketId] with the applied date filter into [currentBucket]. */
    fun refreshCurrentBucketContent(bucketId: String) {
        val filter = _appliedDateFilter.value ?: DateFilter.Any
        bucketJob?.cancel()
        bucketJob = viewModelScope.launch {
            _isLoading.value = true
            val items = AlbumDateFilterQuery.query(ctx, bucketId, filter)
            selection.onDisplayedItemsChanged(bucketId, items.size)
            _currentBucket.value = Pair(bucketId, items)
            _isLoading.value = false
        }
    }

    override fun onRefresh() {
        val bucketId = _currentBucket.value?.first
        if (bucketId != null) refreshCurrentBucketContent(bucketId) else refreshAllAlbum()
    }

    /** Stores [filter] and reloads the album [bucketId] with it. */
    fun applyDateFilter(bucketId: String, filter: DateFilter) {
        _appliedDateFilter.value = filter
        refreshCurrentBucketContent(bucketId)
    }

    fun resetDateFilter() {
        _appliedDateFilter.value = DateFilter.Any
    }

    fun isSelect(bucketId: String, dbId: String): Boolean = selection.isSelect(bucketId, dbId)

    fun setSelect(bucketId: String, dbId: String, isSelect: Boolean, item: QCL_DeviceAlbumItem) {
        selection.setSelect(bucketId, dbId, isSelect, item)
        _selectCount.value = selection.selectedCount
    }

    /** Whether every shown item of [bucketId] is selected. */
    fun isAllSelected(bucketId: String): Boolean =
        selection.isAllSelected(bucketId, displayedOf(bucketId).size)

    /** Selects or clears every shown item of [bucketId]. */
    fun setSelectAll(bucketId: String, select: Boolean) {
        selection.setSelectAll(bucketId, displayedOf(bucketId), select)
        _selectCount.value = selection.selectedCount
        selectAllEvent.value = Unit
    }

    private fun displayedOf(bucketId: String): List<QCL_DeviceAlbumItem> =
        _currentBucket.value?.takeIf { it.first == bucketId }?.second ?: emptyList()

    override fun confirm() {
        confirmEvent.value = Unit
    }

    override fun cancel() {
        cancelEvent.value = Unit
    }
}
