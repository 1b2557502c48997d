package com.zendavel.qfile.ui.main.filebrowser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filebrowser.FileContent
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * The model behind a file list page: the folder contents and the state of the list's header
 * (sort title, list or grid, collapse all, check icon, thumbnail switch). The header's clicks
 * come here and go out as events for the page.
 */
abstract class BaseFileBrowserViewModel : ViewModel() {
    abstract val contents: FileContent
    abstract val isLoading: LiveData<Boolean>
    abstract val progressType: LiveData<ProgressType>
    abstract val showThumb: LiveData<Boolean>
    abstract val showCheckIcon: LiveData<Boolean>
    abstract val showCollapseAllGroupIcon: LiveData<Boolean>
    abstract val showSortTitle: LiveData<Boolean>

    /** Whether a picking page's confirm button is on; a browsing page has none. */
    open val isConfirmEnable: LiveData<Boolean> = MutableLiveData(false)

    /** A picking page's confirm and cancel. */
    open fun confirm() {}
    open fun cancel() {}

    /** True for the list, false for the grid; kept in the settings. */
    val displayMode = MutableLiveData(Settings().isListView)
    val isAllCollapsed = MutableLiveData(false)

    val changeSortEvent = LiveEvent<Unit>()
    val checkIconClickEvent = LiveEvent<Unit>()
    val showThumbClickEvent = LiveEvent<Unit>()

    /**
     * Whether the page handles the thumbnail switch itself (through [showThumbClickEvent]);
     * otherwise the switch turns thumbnails on or off here.
     */
    @set:JvmName("assignThumbClickHandledByHost")
    var thumbClickHandledByHost = false

    fun setThumbClickHandledByHost(handled: Boolean) {
        thumbClickHandledByHost = handled
    }

    /** The thumbnail display state of the main server. */
    val thumbnailModel = ThumbnailModel()

    class ThumbnailModel {
        val displayState = DisplayState()
    }

    class DisplayState {
        val stateFlow: Flow<ThumbnailDisplayStateModel.ThumbnailDisplayInfo> = flow {
            emitAll(ThumbnailDisplay.info.remoteThumbnailDisplayInfo(QfileApplication.sessionModel.appMainServerId.value))
        }
    }

    fun onSortTitleClick() {
        changeSortEvent.value = Unit
    }

    fun onChangeDisplayModeClick() {
        val list = !(displayMode.value ?: true)
        Settings().isListView = list
        displayMode.value = list
    }

    fun onCollapseAllClick() {
        isAllCollapsed.value = !(isAllCollapsed.value ?: false)
    }

    fun onCheckIconClick() {
        checkIconClickEvent.value = Unit
    }

    fun onShowThumbClick() {
        if (thumbClickHandledByHost) {
            showThumbClickEvent.value = Unit
        } else {
            ThumbnailDisplay.info.showThumbnail(!(showThumb.value ?: false))
        }
    }
}
