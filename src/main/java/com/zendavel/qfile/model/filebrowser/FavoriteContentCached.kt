package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.filebrowser.cache.BaseRemoteContentCached
import kotlinx.coroutines.CoroutineScope

/**
 * The My Favorite folders of the main NAS, and the folders opened from them, through the shared
 * file-list cache. The root is the virtual "My Favorite" folder, which the cache fetches as the
 * favorite list.
 */
class FavoriteContentCached(
    private val targetServerId: String = QfileApplication.sessionModel.appMainServerId.value
) : BaseRemoteContentCached() {

    override val currentServerId: String
        get() = targetServerId

    override val rootFolder: FileItem = FileItem(
        Path("", "My Favorite"),
        source = Source.Remote,
        type = Type.Folder.MyFavoriteRoot,
        isVirtual = true,
        isRoot = true
    )

    private lateinit var _scope: CoroutineScope
    override val scope: CoroutineScope
        get() = _scope

    override fun appendScope(scope: CoroutineScope) {
        _scope = scope
    }

    /** Every path starts at the favorite list, so any path opens the list itself. */
    override fun startContentWith(path: String) {
        startContentWith(rootFolder)
    }

    override fun startContentWith(folder: FileItem?) {
        folderDataMap.clear()
        updateCurrentFolder(folder ?: rootFolder)
        initialized = true
    }

    override fun createRootContent() = startContentWith(rootFolder)
}
