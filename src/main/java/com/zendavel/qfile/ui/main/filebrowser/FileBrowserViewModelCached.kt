/*
 * Keeps the file-browser state for one main server, using either an injected FileContent or a
 * cached share-folder content built for that server. Loading does not begin at construction: a
 * coroutine watches the main server's login state and, at the first success or failure, starts the
 * content at the given start folder or at an empty path. Only after that start does progressType
 * begin forwarding the content's progress values. The loading, thumbnail and icon flags are
 * derived from the content's LiveData, and the content is released when the ViewModel is cleared.
 */
package com.zendavel.qfile.ui.main.filebrowser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.filebrowser.FileContent
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.model.filebrowser.cache.ShareFolderContentsCached
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.process.SessionModel

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class FileBrowserViewModelCached(injectContent: FileContent? = null, val startFolder: FileItem?) : BaseFileBrowserViewModel() {
    val sessions: SessionModel = QfileApplication.sessionModel
    /**
     * Read once at construction, so a later change of the main server id does not reach this
     * ViewModel.
     */
    val currentServer = QfileApplication.sessionModel.appMainServerId.value

    /**
     * Declared before the properties that read contents, so they see it already set up with
     * viewModelScope.
     */
    override val contents: FileContent = (injectContent ?: ShareFolderContentsCached(currentServer)).also { it.appendScope(viewModelScope) }

    /**
     * Has no source until doInitAfterLogin runs, so observers get no progress value before login
     * resolves.
     */
    val _progressType: MediatorLiveData<ProgressType> = MediatorLiveData()
    override val progressType: LiveData<ProgressType> = _progressType

    override val isLoading: LiveData<Boolean> = contents.isLoading
    override val showThumb: LiveData<Boolean> = ThumbnailDisplay.info.remotePreference(currentServer).asLiveData(viewModelScope.coroutineContext)

    init {
        // Start loading contents once the main server login has either succeeded or failed
        viewModelScope.launch {
            sessions.appMainServerLoginState().collect {
                if (it is LoginState.LoginFail || it is LoginState.LoggedIn) {
                    doInitAfterLogin()
                    // Cancels the collecting coroutine, so the content is started only once even
                    // if the login state keeps changing.
                    this.cancel()
                }
            }
        }
    }

    private val _showCheckIcon = MutableLiveData<Boolean>()
    override val showCheckIcon: LiveData<Boolean> = _showCheckIcon.toLiveData()

    /**
     * True only when the folder level list holds exactly one entry, such as at the top level.
     */
    override val showCollapseAllGroupIcon: LiveData<Boolean> = contents.folderLevel.map { folders ->
        folders.size == 1
    }

    /**
     * currentFolder is read only when folderLevel emits, so a change of currentFolder alone does
     * not update this value.
     */
    override val showSortTitle: LiveData<Boolean> = contents.folderLevel.map { folders ->
        folders.size > 1 && contents.currentFolder.value?.type !is Type.Folder.ShareRoot.QsyncRoot.TeamFolderRoot
    }

    private suspend fun doInitAfterLogin() {
        if (startFolder != null) {
            contents.startContentWith(startFolder)
        } else {
            contents.startContentWith("")
        }
        _progressType.addSource(contents.progressType) { progressType ->
            _progressType.value = progressType
        }
    }

    override fun onCleared() {
        contents.release()
    }

    class FolderViewModelFactory(val injectContent: FileContent? = null, val startFolder: FileItem? = null) :
        ViewModelProvider.NewInstanceFactory() {
        /**
         * Always builds FileBrowserViewModelCached with the factory's arguments, whatever
         * modelClass is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FileBrowserViewModelCached(injectContent, startFolder) as T
        }
    }

}
