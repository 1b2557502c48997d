package com.zendavel.qfile.ui.main.filebrowser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.filebrowser.LocalFolderContents
import com.zendavel.qfile.ui.viewmodels.DialogControl
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.sdcard.QCL_StorageHelper

/**
 * The local folder picker: the folders of this device from [rootAt], OK picks the folder shown.
 * With [filterInternal] the internal storage is left out and the tree starts at the SD card (if
 * there is one). The tree of [LocalFolderContents] holds a single storage, so external and USB
 * storages ([filterExternal]) are never listed beside it.
 */
class LocalFolderViewModel(
    rootAt: LocalFolderContents.RootAt,
    filterInternal: Boolean = false,
    val filterExternal: Boolean = false
) : ViewModel(), DialogControl {

    val contents = LocalFolderContents(
        rootAt,
        if (filterInternal) QCL_StorageHelper.getSDRoot(QfileApplication.applicationContext, false)?.takeIf { it.isNotEmpty() } else null
    ).apply { appendScope(viewModelScope) }

    /** The toolbar title the page replaced, put back when it leaves. */
    var fragmentTitle: CharSequence? = null

    /** OK is on once a folder is shown. */
    override val isConfirmEnable: LiveData<Boolean> = contents.currentFolder.map { it != null }

    private val _confirmEvent = MutableLiveData<Event<FileItem>>()
    /** The folder picked with OK. */
    val confirmEvent: LiveData<Event<FileItem>> = _confirmEvent

    private val _cancelEvent = MutableLiveData<Event<Unit>>()
    val cancelEvent: LiveData<Event<Unit>> = _cancelEvent

    init {
        contents.createRootContent()
    }

    override fun confirm() {
        contents.currentFolder.value?.let { _confirmEvent.value = Event(it) }
    }

    override fun cancel() {
        _cancelEvent.value = Event(Unit)
    }
}
