/*
 * Browses one remote server's shares as a cached folder tree, under a share root named "My Nas",
 * using a coroutine scope supplied from outside. A path string is split into segments to build a
 * folder item with its chain of parents. That folder then clears the cache and becomes the current
 * folder.
 */
package com.zendavel.qfile.model.filebrowser.cache

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.parsePath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.lanmetro.base.wrapper2.login.process.SessionModel

import kotlinx.coroutines.CoroutineScope

open class ShareFolderContentsCached(
        val targetSeverId: String,
        onlyFolder: Boolean = false,
        rootContainMyFavorite: Boolean = false,
        checkCreateTime: Boolean = true
): BaseRemoteContentCached(onlyFolder, rootContainMyFavorite, checkCreateTime) {
    val sessions: SessionModel = QfileApplication.sessionModel

    override val currentServerId: String
        get() = targetSeverId

    override val rootFolder: FileItem = FileItem(Path("", "My Nas"),
            source = Source.Remote, type = Type.Folder.ShareRoot, isRoot = true)

    /**
     * appendScope must run before scope is read, or the lateinit access throws.
     */
    lateinit private var _scope: CoroutineScope
    override val scope: CoroutineScope
        get() = _scope
    override fun appendScope(scope: CoroutineScope) {
        _scope = scope
    }

    override fun startContentWith(path: String) {
        val route = path.parsePath("/").path.map { Path(it, it) }
        if (route.isNotEmpty()) {
            // The share root followed by each path segment; all but the last are parents.
            val folderPaths = mutableListOf(rootFolder.path)
            folderPaths.addAll(route)
            // If the path parses to segments a and b, folderPaths is [root, a, b], so the folder
            // is b and its parents are [root, a].
            val parentPaths = folderPaths.subList(0, folderPaths.size - 1)
            startContentWith(FileItem(folderPaths.last(), parentPaths, Source.Remote, Type.Folder))
            initialized = true
        }
    }

    override fun startContentWith(folder: FileItem?) {
        folder?.let {
            // Cached contents of earlier folders are dropped before switching, and a null folder
            // leaves everything unchanged.
            folderDataMap.clear()
            updateCurrentFolder(folder)
            if(rootContainMyFavorite) launchMyFavoriteJob()
            initialized = true
        }
    }

    override fun createRootContent() = startContentWith("")

    fun initContentWithRoot() {
        startContentWith(rootFolder)
        if(rootContainMyFavorite) launchMyFavoriteJob()
    }
}
