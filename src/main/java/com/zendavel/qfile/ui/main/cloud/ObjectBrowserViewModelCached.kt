/*
 * Backs the cloud object browser with a view model that loads a start folder through a content
 * object and republishes its loading, progress and thumbnail state as LiveData. Construction picks
 * or builds the content, hands it viewModelScope and launches the folder load. onCleared releases
 * the content. The nested factory passes its arguments through unchanged.
 */
package com.zendavel.qfile.ui.main.cloud

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.cloud.BaseObjectContent
import com.zendavel.qfile.model.cloud.ObjectContentsCached
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.lanmetro.base.wrapper2.login.process.SessionModel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class ObjectBrowserViewModelCached(
    injectContent: BaseObjectContent? = null,
    val startFolder: CloudObject,
    val startFolderLevel: List<Path>? = null,
) : BaseObjectBrowserViewModel() {
    val sessions: SessionModel = QfileApplication.sessionModel

    final override val contents: BaseObjectContent
    val _progressType = MediatorLiveData<ProgressType>()

    override val progressType: LiveData<ProgressType> = _progressType
    final override val isLoading: LiveData<Boolean>
    override val showThumb: LiveData<Boolean> = ThumbnailDisplay.info.isShowThumbnail.asLiveData(viewModelScope.coroutineContext)
    private val _showCheckIcon = MutableLiveData<Boolean>()
    override val showCheckIcon: LiveData<Boolean> = _showCheckIcon.toLiveData()
    override val showSortTitle: LiveData<Boolean> = MutableLiveData(true)

    init {
        // An injected content object takes precedence; otherwise a cached content is built from
        // the start folder's qid and spaceId.
        contents = injectContent ?: ObjectContentsCached(startFolder.qid, startFolder.spaceId)
        // Hands viewModelScope to the content before the load below is launched.
        contents.appendScope(viewModelScope)
        isLoading = contents.isLoading

        viewModelScope.launch {
            doInitAfterLogin()
            // Cancels only this launched coroutine's own job, not viewModelScope, after setup
            // finishes.
            cancel()
        }
    }

    private suspend fun doInitAfterLogin() {
        // start loading the folder content and forward its progress
        contents.startContentWith(startFolder, startFolderLevel)
        // Attached only after startContentWith returns; from then on each progress value is copied
        // into _progressType while it has active observers.
        _progressType.addSource(contents.progressType) {
            _progressType.value = it
        }
    }

    override fun onCleared() {
        // Releases the content object whether it was injected or built in init.
        contents.release()
    }

    class FolderViewModelFactory (
        val injectContent: BaseObjectContent? = null,
        val startFolder: CloudObject = CloudObject(),
        val startFolderLevel: List<Path>? = null,
    ): ViewModelProvider.NewInstanceFactory(){
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns ObjectBrowserViewModelCached through an unchecked cast, whatever modelClass
            // is requested.
            return ObjectBrowserViewModelCached(injectContent, startFolder, startFolderLevel) as T
        }
    }
}
