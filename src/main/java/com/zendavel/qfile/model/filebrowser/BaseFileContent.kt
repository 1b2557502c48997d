package com.zendavel.qfile.model.filebrowser

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.MediatorLiveData
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.CoroutineScope

/**
 * The state every [FileContent] keeps; subclasses supply the scope, the navigation and the
 * loading. Without action mode, nothing can be selected.
 */
abstract class BaseFileContent : FileContent {

    val ctx: Context = QfileApplication.applicationContext
    protected val settings = Settings()

    abstract val scope: CoroutineScope

    protected val _progressType = MutableLiveData(ProgressType.None)
    override val progressType: LiveData<ProgressType> = _progressType

    /** Loading while anything is being fetched. */
    override val isLoading: LiveData<Boolean> =
        MediatorLiveData<Boolean>().apply { addSource(_progressType) { value = it != ProgressType.None } }

    protected val _currentFolder = MutableLiveData<FileItem>()
    override val currentFolder: LiveData<FileItem> = _currentFolder

    /** Starts as an empty list, so folderLevel.value is non-null before any navigation. */
    protected val _folderLevel = MutableLiveData<List<Path>>(ArrayList())
    override val folderLevel: LiveData<List<Path>> = _folderLevel

    protected val _childList = MutableLiveData<LimitedList<FileItem>?>()
    override val childList: LiveData<LimitedList<FileItem>?> = _childList

    protected val _loadFailEvent = MutableLiveData<Event<Any>>()
    override val loadFailEvent: LiveData<Event<Any>> = _loadFailEvent

    /** Volatile so a sort change made on one thread is seen on another; starts from the settings. */
    @Volatile
    protected var currentSort: Sort = settings.sortType

    @Volatile
    protected var currentDirection: Direction = settings.direction

    val sortType: Sort
        get() = currentSort

    override fun release() {}

    override fun isInActionMode(): Boolean = false
    override fun enterActionMode() {}
    override fun leaveActionMode() {}
    override fun select(idx: Int) {}
    override fun deSelect(idx: Int) {}
    override fun isSelected(idx: Int): Boolean = false
    override fun setAllSelectState(isSelect: Boolean) {}

    /** -1 rather than 0 when action mode is not supported, so it differs from an empty selection. */
    override fun selectedItemCount(): Int = -1
    override fun getSelectedList(): List<FileItem> = emptyList()
}
