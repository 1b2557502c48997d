/*
 * Decides where a local folder list starts and how much of it counts as the top level, then builds
 * LocalFolderContents on this view model's scope. Loading state and progress type come straight
 * from the contents, and the display flags are fixed starting values.
 */
package com.zendavel.qfile.ui.offlinefolder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.filebrowser.LocalFolderContents
import com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel

/**
 * The local folder list of the offline pages: [folder] (the download folder when null), as
 * the top level when [folderIsRoot], else below the storage root.
 */
class LocalFileBrowserViewModel(folder: FileItem?, folderIsRoot: Boolean) : BaseFileBrowserViewModel() {

    private val folderPath: String? = folder?.fullPathList()?.toPathString()

    /**
     * For example, a null folder makes a download-folder root filled by createRootContent; a given
     * folder with folderIsRoot false makes a storage root opened at folderPath.
     */
    override val contents = LocalFolderContents(
        if (folder == null) LocalFolderContents.RootAt.DownloadFolder else LocalFolderContents.RootAt.StorageRoot,
        if (folderIsRoot) folderPath else null
    ).apply {
        appendScope(viewModelScope)
        if (folderPath == null || folderIsRoot) createRootContent() else startContentWith(folderPath)
    }

    override val isLoading = contents.isLoading
    override val progressType = contents.progressType
    override val showThumb = MutableLiveData(true)
    override val showCheckIcon = MutableLiveData(true)
    override val showCollapseAllGroupIcon = MutableLiveData(false)
    override val showSortTitle = MutableLiveData(true)

    /**
     * Releases the contents before the base class finishes clearing.
     */
    override fun onCleared() {
        contents.release()
        super.onCleared()
    }
}
