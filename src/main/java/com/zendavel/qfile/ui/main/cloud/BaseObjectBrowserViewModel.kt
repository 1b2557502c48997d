package com.zendavel.qfile.ui.main.cloud

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.cloud.BaseObjectContent
import com.zendavel.qfile.model.filebrowser.cache.ProgressType

/**
 * The model behind a cloud object list page: the folder contents and the state of the list's
 * header (sort title, list or grid, check icon, thumbnails, the empty view). The header's clicks
 * come here and go out as events for the page.
 */
abstract class BaseObjectBrowserViewModel : ViewModel() {
    abstract val contents: BaseObjectContent
    abstract val isLoading: LiveData<Boolean>
    abstract val progressType: LiveData<ProgressType>
    abstract val showThumb: LiveData<Boolean>
    abstract val showCheckIcon: LiveData<Boolean>
    abstract val showSortTitle: LiveData<Boolean>

    /** True for the list, false for the grid; kept in the settings. */
    val displayMode = MutableLiveData(Settings().isListView)

    val changeSortEvent = LiveEvent<Unit>()
    val checkIconClickEvent = LiveEvent<Unit>()
    val showThumbClickEvent = LiveEvent<Unit>()

    private val _isShowEmpty = MutableLiveData(false)
    val isShowEmpty: LiveData<Boolean> = _isShowEmpty

    fun setShowEmpty(empty: Boolean) {
        if (_isShowEmpty.value != empty) _isShowEmpty.value = empty
    }

    fun onSortTitleClick() {
        changeSortEvent.value = Unit
    }

    fun onChangeDisplayModeClick() {
        val list = !(displayMode.value ?: true)
        Settings().isListView = list
        displayMode.value = list
    }

    fun onCheckIconClick() {
        checkIconClickEvent.value = Unit
    }

    fun onShowThumbClick() {
        showThumbClickEvent.value = Unit
    }
}

/** The page's contents (the pages call it in this form). */
fun BaseObjectBrowserViewModel.getContents(): BaseObjectContent = contents
