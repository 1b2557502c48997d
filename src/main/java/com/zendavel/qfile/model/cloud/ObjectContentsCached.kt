/*
 * Caches cloud folder contents rooted at a fixed object built from the target id and space; the
 * coroutine scope must be appended before scope is read, and startContentWith resets the cache
 * before any browsing.
 */
package com.zendavel.qfile.model.cloud

import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.Path

import kotlinx.coroutines.CoroutineScope

open class ObjectContentsCached(
    targetQid: String, targetSpaceId: String, onlyFolder: Boolean = false
) : BaseObjectContentCached(onlyFolder) {

    /**
     * Reading scope before appendScope throws, because this is lateinit.
     */
    private lateinit var _scope: CoroutineScope
    override val currentQid: String = targetQid
    override val rootFolder = CloudObject(
        qid = targetQid, spaceId = targetSpaceId
    )
    override val scope get() = _scope

    override fun appendScope(scope: CoroutineScope) {
        this._scope = scope
    }

    override fun startContentWith(folder: CloudObject, folderLevel: List<Path>?) {
        this.folderDataMap.clear()
        // Copies into a new mutable list so later edits stay independent of the caller's list; a
        // null folderLevel stores null.
        this._folderLevel.value = folderLevel?.let { mutableListOf(*it.toTypedArray()) }

        this.updateCurrentFolder(folder)
        // Set only after the folder update, so initialized never precedes a selected folder.
        this.initialized = true
    }
}
