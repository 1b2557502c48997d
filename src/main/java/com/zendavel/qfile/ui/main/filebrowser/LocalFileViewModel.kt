/*
 * Backs a screen that picks local files or folders and queues them as uploads. The listing comes
 * from LocalFolderContents, and the chosen items are kept in selectedFiles, keyed by each item's
 * full path string. selectedCount and allSelectableCount are separate counters that the view
 * supplies for the current listing, and they drive only the select-all icon. confirm and cancel
 * just emit one-shot events. addUploadTaskJob then writes one UploadTask row per chosen item off
 * the main thread and reports the end through isAddingTask and addTaskEndEvent.
 */
package com.zendavel.qfile.ui.main.filebrowser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.filebrowser.LocalFolderContents
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTaskUtil
import com.zendavel.qfile.ui.viewmodels.DialogControl
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalFileViewModel(rootAt: LocalFolderContents.RootAt) : BaseFileBrowserViewModel(), DialogControl {

    /**
     * Counts for the current listing only, changed by the view's calls and the check-icon handler;
     * unlike selectedFiles.size, they ignore selections made in other folders.
     */
    private var selectedCount: Int = 0
    private var allSelectableCount: Int = 0

    override val showCheckIcon = MutableLiveData<Boolean>(true)

    override val showCollapseAllGroupIcon = MutableLiveData<Boolean>(false)

    override val contents = LocalFolderContents(rootAt).apply {
        appendScope(viewModelScope)
    }

    /**
     * The sort title appears only when folderLevel holds more than one entry.
     */
    override val showSortTitle = contents.folderLevel.map { it.size > 1 }

    override val isLoading = contents.isLoading
    override val progressType = contents.progressType

    val selectItemSize = MutableLiveData<Int>(0)
    /**
     * Enabled once at least one item from any folder is in selectedFiles.
     */
    override val isConfirmEnable = selectItemSize.map { it > 0 }

    private val _confirmEvent = MutableLiveData<Event<Unit>>()
    val confirmEvent = _confirmEvent as LiveData<Event<Unit>>

    private val _cancelEvent = MutableLiveData<Event<Unit>>()
    val cancelEvent = _cancelEvent as LiveData<Event<Unit>>

    /**
     * Keyed by parentPath plus path joined with toPathString, so adding an item already present
     * keeps the first FileItem and the size does not grow.
     */
    val selectedFiles = mutableMapOf<String, FileItem>()

    private val _isAllSelected = MutableLiveData(false)
    val isAllSelected = _isAllSelected.toLiveData()

    val selectAllItemEvent = LiveEvent<Boolean>()

    val isInActionMode = MutableLiveData(false)

    val searchResultText = MutableLiveData("")

    init {
        contents.createRootContent()
        // The check icon toggles the whole current listing. With no selectable items it does
        // nothing. When every item is selected, it removes this listing's children from
        // selectedFiles, leaving other folders' picks, and resets selectedCount to 0. Otherwise it
        // adds each missing child; for example, with 5 selectable and 3 selected, the 2 missing
        // ones are added and selectedCount becomes 5.
        checkIconClickEvent.observeForever {

            if (allSelectableCount == 0) {
                //  do nothing
            } else if (selectedCount == allSelectableCount) {

                contents.childList.value?.forEach { item ->
                    val path = (item.parentPath?.toMutableList() ?: mutableListOf()).apply { add(item.path) }

                    selectedFiles.remove(path.toPathString())
                }
                selectItemSize.value = selectedFiles.size
                selectedCount = 0
                _isAllSelected.postValue(false)
                selectAllItemEvent.postValue(false)
            } else {
                contents.childList.value?.let { childList ->
                    childList.forEach { item ->
                        val path = (item.parentPath?.toMutableList() ?: mutableListOf()).apply { add(item.path) }

                        if (selectedFiles[path.toPathString()] == null) {
                            selectedFiles[path.toPathString()] = item
                        }
                        selectItemSize.value = selectedFiles.size
                    }
                    selectedCount = allSelectableCount
                }
                _isAllSelected.postValue(true)
                selectAllItemEvent.postValue(true)
            }
        }
        contents.createRootContent()
    }

    /**
     * Returns false whenever allSelectableCount is 0, so an empty listing never shows the
     * all-selected state even though 0 equals 0.
     */
    private fun updateSelectAllIcon() {
        if (allSelectableCount != 0) {
            _isAllSelected.value = (selectedCount == allSelectableCount)
        } else {
            _isAllSelected.value = false
        }
    }

    /**
     * The view calls this with fresh counts whenever the listing changes, before relying on the
     * increment and decrement calls.
     */
    fun updateCurrentSelectedCondition(selected: Int, all: Int) {
        selectedCount = selected
        allSelectableCount = all
        updateSelectAllIcon()
    }

    /**
     * Shifts the counter by one per item toggled in the view; selectedFiles itself is changed only
     * by addToSelectList and removeSelectList.
     */
    fun increaseCurrentSelectCount() {
        selectedCount++
        updateSelectAllIcon()
    }

    fun decreaseCurrentSelect() {
        selectedCount--
        updateSelectAllIcon()
    }

    /**
     * Empties the selection across all folders and republishes a size of 0; the select-all
     * counters are left as they are.
     */
    fun clearSelect() {
        selectedFiles.clear()
        selectItemSize.value = selectedFiles.size
    }

    override fun confirm() {
        _confirmEvent.value = Event(Unit)
    }

    override fun cancel() {
        _cancelEvent.value = Event(Unit)
    }

    fun addToSelectList(file: FileItem) {
        val path = (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }

        if (selectedFiles[path.toPathString()] == null) {
            selectedFiles[path.toPathString()] = file
        }
        selectItemSize.value = selectedFiles.size
    }

    fun removeSelectList(file: FileItem) {
        val path = (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }
        selectedFiles.remove(path.toPathString())
        selectItemSize.value = selectedFiles.size
    }

    fun isFileSelected(file: FileItem): Boolean {
        val path = (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }
        return selectedFiles.containsKey(path.toPathString())
    }

    fun setActionMode(isInActionMode: Boolean) {
        this.isInActionMode.value = isInActionMode
    }

    /**
     * The conflict policy is the explicit rule if one is given, else the logged-in server's
     * uploadConflictStrategy, else 1.
     */
    private suspend fun addUploadTask(uploadFolder: FileItem, selectFiles: List<FileItem>, duplicateRule: DuplicatedRule? = null) = withContext(Dispatchers.IO) {
        val conflictPolicy = duplicateRule?.toPreferenceValue()
            ?: ServerConnectionManager.getServerExtraData(ServerConnectionManager.loginServerId ?: "")?.uploadConflictStrategy
            ?: 1

        val dao = QfileApplication.roomDb.uploads()
        val ts = System.currentTimeMillis()
        // 4096: share link folder category bit
        if (uploadFolder.category.hasBits(4096)) {
            val shareLink = uploadFolder.attr as? Attrs.ShareLinkFile ?: return@withContext

            // Each chosen item becomes one Waiting task, and all tasks share the same timestamp.
            // remoteId is the destination's full path, and remoteFolderPath is the same path built
            // with display names.
            val uploadData = selectFiles.map {
                UploadTask(
                    remotePath = "**Upload_From_Share-Link**",
                    localPath = (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString(),
                    localIsDir = if (it.isFolder) {
                        "Folder"
                    } else {
                        "File"
                    },
                    localFileName = it.name,
                    remoteId = (uploadFolder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(uploadFolder.path) }.toPathString(),
                    remoteFolderPath = (uploadFolder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(uploadFolder.path) }.toPathString(useDisplayName = true),
                    fileName = it.name,
                    size = it.attr?.fileSize ?: 0L,
                    shareLink = UploadInfo.ShareLink(shareLink.prefix, shareLink.fid, shareLink.linkName),
                    createdTimeStamp = ts,
                    updatedTimeStamp = ts,
                    status = TaskStatus.Waiting,
                    conflictPolicy = conflictPolicy
                )
            }

            UploadTaskUtil.addTasks(dao, uploadData)

        } else {
            // Without a logged-in server nothing is queued, but the caller still clears
            // isAddingTask and fires addTaskEndEvent.
            val id = ServerConnectionManager.loginServer?.uniqueID ?: return@withContext

            // The server's remote map lets refineRemotePath rewrite the destination's display path
            // before it is stored.
            val remoteMap = ApiConst.ensureRemoteMap(id)

            val uploadData = selectFiles.map {
                UploadTask(
                    remotePath = id,
                    localPath = (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString(),
                    localIsDir = if (it.isFolder) {
                        "Folder"
                    } else {
                        "File"
                    },
                    localFileName = it.name,
                    remoteFolderPath = ApiConst.refineRemotePath(uploadFolder.fullDisplayPathStringWithRealPathInfo, remoteMap),
                    remoteId = (uploadFolder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(uploadFolder.path) }.toPathString(),
                    fileName = it.name,
                    size = it.attr?.fileSize ?: 0L,
                    createdTimeStamp = ts,
                    updatedTimeStamp = ts,
                    status = TaskStatus.Waiting,
                    conflictPolicy = conflictPolicy
                )
            }
            UploadTaskUtil.addTasks(dao, uploadData)
        }
    }

    private var addTaskJob: Job? = null
    val isAddingTask = MutableLiveData<Boolean>()
    val addTaskEndEvent = LiveEvent<Unit>()

    fun addUploadTaskJob(uploadFolder: FileItem, selectFiles: List<FileItem>, duplicateRule: DuplicatedRule? = null) {
        // While a previous job is still running, a new request and its arguments are dropped; a
        // null or finished job lets the new request start.
        if (addTaskJob?.isCompleted == false) {
            return
        }
        // The job runs on Main so the LiveData can be set directly, while addUploadTask moves the
        // database work to IO itself.
        addTaskJob = viewModelScope.launch(Dispatchers.Main) {
            isAddingTask.value = true
            addUploadTask(uploadFolder, selectFiles, duplicateRule)
            isAddingTask.value = false
            addTaskEndEvent.postValue(Unit)
        }
    }

    fun cancelAddUploadTask() {
        // If cancelled before it completes, the job stops at the withContext call and skips its
        // own reset and end event, so isAddingTask is cleared here and addTaskEndEvent does not
        // fire.
        addTaskJob?.cancel()
        isAddingTask.value = false
    }

    /**
     * Thumbnails are off for this browser.
     */
    override val showThumb = MutableLiveData<Boolean>(false)
}
