/*
 * Loads the spaces of one QID account in pages through the cloud API. Each load cancels the
 * previous one and publishes the merged layer, a progress type and, on failure, a fail event.
 * Space warnings are fetched lazily, one LiveData per space, and a dismissal blanks a warning and
 * blocks later results for that space.
 */
package com.zendavel.qfile.ui.main.cloud

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.QnapCloud
import com.zendavel.cloud.QnapCloudApiWrapper
import com.zendavel.cloud.data.CloudSort
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.backgroundtask.SpaceTask
import com.zendavel.qfile.model.cloud.CloudLoadFail
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The cloud spaces of QID account [qid], a page at a time, in the sort kept in the settings; also
 * each space's storage warning (full, almost full, grace period) until the user dismisses it.
 */
open class SpaceBrowserViewModelCached(val qid: String) : ViewModel() {

    /**
     * Built on first use for this QID; open so a subclass can supply another.
     */
    protected open val api: QnapCloudApiWrapper by lazy { QnapCloud(QfileApplication.applicationContext).getApi(qid) }

    private val _currentLayer = MutableLiveData<CloudLayer<CloudSpace>?>()
    val currentLayer: LiveData<CloudLayer<CloudSpace>?> = _currentLayer

    private val _progressType = MutableLiveData(ProgressType.None)
    fun getProgressType(): LiveData<ProgressType> = _progressType

    val loadFailEvent = LiveEvent<CloudLoadFail>()

    private val _isShowEmpty = MutableLiveData(false)
    val isShowEmpty: LiveData<Boolean> = _isShowEmpty

    /**
     * Starts from the settings; sortBy only changes it here in memory.
     */
    private var sort: CloudSort = Settings().cloudSpaceSortType
    /**
     * The one running load; load cancels it before starting the next.
     */
    private var job: Job? = null
    /**
     * Spaces the user dismissed; their warning fetch results are dropped.
     */
    private val dismissed = mutableSetOf<String>()
    /**
     * One LiveData per space id, so repeated spaceError calls share a single fetch.
     */
    private val errors = mutableMapOf<String, MutableLiveData<String>>()

    init {
        // The first page loads as soon as the model is created.
        refresh(forRemote = true)
    }

    fun setShowEmpty(empty: Boolean) {
        if (_isShowEmpty.value != empty) _isShowEmpty.value = empty
    }

    /** Loads the first page again; the spaces are always read from the cloud. */
    @Suppress("UNUSED_PARAMETER")
    fun refresh(forRemote: Boolean) {
        // Cursor 0 with no previous layer, so the result replaces the list rather than extending
        // it.
        load(0, ProgressType.RemoteFetching, null)
    }

    /** The next page, added to the current one; nothing when the end is reached or a load runs. */
    fun loadMore() {
        val layer = _currentLayer.value ?: return
        // A running load of any kind blocks paging, so one page is never requested twice.
        if (layer.isEndReached || job?.isActive == true) return
        // A cursor that is not a number stops paging.
        val cursor = layer.cursor.toIntOrNull() ?: return
        load(cursor, ProgressType.LoadMore, layer)
    }

    fun sortBy(sort: CloudSort) {
        this.sort = sort
        refresh(forRemote = true)
    }

    /** Puts a space's new name in the loaded list. */
    fun saveRenameChange(task: SpaceTask.Rename) {
        val layer = _currentLayer.value ?: return
        val idx = layer.data.indexOfFirst { it.id == task.space.id }
        if (idx < 0) return
        // Edits the loaded list in place, then posts a new layer so observers see a changed value.
        layer.data[idx] = layer.data[idx].copy(name = task.newName)
        _currentLayer.value = CloudLayer(layer.cursor, layer.isEndReached, layer.data)
    }

    /** The space's warning ("" for none); null for no space id. */
    fun spaceError(spaceId: String): LiveData<String>? {
        if (spaceId.isEmpty()) return null
        // The first call for a space starts the fetch; until it succeeds the LiveData has no
        // value, and a failed fetch leaves it that way.
        return errors.getOrPut(spaceId) {
            MutableLiveData<String>().also { data ->
                viewModelScope.launch {
                    val r = api.getSpace(spaceId)
                    // Dismissal is checked when the result arrives, so a dismiss during the fetch
                    // wins.
                    if (r is CloudResult.Success && spaceId !in dismissed) data.value = warningOf(r.data)
                }
            }
        }
    }

    fun notifyUserDismiss(spaceId: String) {
        dismissed.add(spaceId)
        // Blanks a warning already shown; a space never asked for has no entry to update.
        errors[spaceId]?.value = ""
    }

    private fun load(cursor: Int, progress: ProgressType, previous: CloudLayer<CloudSpace>?) {
        job?.cancel()
        job = viewModelScope.launch {
            _progressType.value = progress
            // The current sort is sent as a one-element list.
            when (val r = api.ensureValidToken { it.getSpaceLayer(listOf(sort), cursor) }) {
                is CloudResult.Success -> _currentLayer.value =
                    if (previous == null) r.data
                    else CloudLayer(r.data.cursor, r.data.isEndReached, (previous.data + r.data.data).toMutableList())
                is CloudResult.InvalidToken -> {
                    loadFailEvent.value = CloudLoadFail.InvalidToken
                    // A failed first page clears the list; a failed later page keeps the spaces
                    // already loaded.
                    if (previous == null) _currentLayer.value = null
                }
                is CloudResult.Error -> {
                    // An Exception result is reported as no network; any other error is not
                    // specified.
                    loadFailEvent.value = if (r is CloudResult.Exception) CloudLoadFail.NoNetwork else CloudLoadFail.NotSpecified
                    if (previous == null) _currentLayer.value = null
                }
            }
            // Reset after every outcome the when handles.
            _progressType.value = ProgressType.None
        }
    }

    /**
     * Passes the QID in, since the model has no no-argument constructor.
     */
    class Factory(private val qid: String) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SpaceBrowserViewModelCached(qid) as T
    }

    companion object {
        private const val ALMOST_FULL_PERCENT = 90

        /** The worst of the space's states, as the notification names them; "" for none. */
        fun warningOf(space: CloudSpace): String {
            // The highest grace level across the sources, or 0 with no sources.
            val grace = space.sources.maxOfOrNull { it.gracePeriodStatus.level() } ?: 0
            val total = space.quota.total
            val used = space.quota.used
            // Grace states are checked before the quota. For total 1000: used 1000 is full, used
            // 900 gives 90000 >= 90000 so almost full, and used 899 gives nothing. A total of 0
            // never warns on quota.
            return when {
                grace == CloudSpace.Source.GracePeriodStatus.GraceExpired.level() -> "Grace period Expired"
                grace == CloudSpace.Source.GracePeriodStatus.InGracePeriod.level() -> "Grace period"
                total > 0 && used >= total -> "Space is full"
                total > 0 && used * 100 >= total * ALMOST_FULL_PERCENT -> "Space almost full"
                else -> ""
            }
        }
    }
}
