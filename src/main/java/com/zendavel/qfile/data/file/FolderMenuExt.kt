package com.zendavel.qfile.data.file

import android.view.Menu
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.get_tree

/** Category bit of a My Favorite entry. */
private const val CATEGORY_MY_FAVORITE = 16

/** Whether files and folders can be created in this folder: a real, writable, unlocked folder. */
private fun FileItem.canCreateIn(): Boolean {
    if (isVirtual || path.isVirtual || isReadOnly) return false
    val t = type
    if (t !is Type.Folder) return false
    if (t is Type.Folder.RecycleBin || t is Type.Folder.ShareRoot.QfilingSpaceRecycling) return false
    if (t is Type.Folder.MyFavoriteRoot || t is Type.Folder.ShareRoot.EncryptLock) return false
    if (t is Type.Folder.HybridMountEncryptFolder && t.isLock) return false
    return true
}

/**
 * Leaves in the option menu of this (the shown) folder only what applies to it: creating and
 * uploading in a writable real folder, adding it as a My Favorite or removing a My Favorite entry,
 * ejecting an external disk, locking an encrypted share, and searching in a real remote folder.
 */
fun FileItem.filterOptionMenu(menu: Menu) {
    val creatable = canCreateIn()
    if (!creatable) {
        menu.removeItem(R.id.file_action_add_folder)
        menu.removeItem(R.id.file_action_upload)
        menu.removeItem(R.id.file_action_camera)
    }
    // a favourite entry, or a folder in the favourites the NAS last gave (as the action sheet checks)
    val favoriteEntry = category and CATEGORY_MY_FAVORITE != 0 || source is Source.Remote &&
        QfileApiShareDataManager.getCacheShareData()?.isMyFavoriteFolder(fullPathList().toPathString()) == true
    if (isVirtual || path.isVirtual || isLocal || favoriteEntry) {
        menu.removeItem(R.id.file_action_add_my_favorite)
    }
    if (!favoriteEntry && actions and FileAction.removeFromFavorites == 0L) {
        menu.removeItem(R.id.file_action_remove_my_favorite)
    }
    // an external disk's share root (get_tree's icon type, kept in extra)
    if (type !is Type.Folder.ShareRoot || (extra as? String)?.startsWith(get_tree.share_root.ICON_TYPE_EXTERNAL) != true) {
        menu.removeItem(R.id.eject)
    }
    // an encrypted share that is unlocked
    if (type !is Type.Folder.ShareRoot.Encrypt) {
        menu.removeItem(R.id.lockShareFolder)
    }
    if (isLocal || source is Source.Local || type is Type.Folder.RecycleBin) {
        menu.removeItem(R.id.file_action_advance_search)
    }
    if (isVirtual || path.isVirtual) {
        menu.removeItem(R.id.file_action_select)
    }
    if (type !is Type.Folder.RecycleBin && type !is Type.Folder.ShareRoot.QfilingSpaceRecycling) {
        menu.removeItem(R.id.emptyRecycle)
    }
}

/**
 * Leaves in the floating (create) menu of [folder] only the creating items, and those only when
 * the folder takes new files; everything else of the shared menu resource goes.
 */
fun Menu.prepareRemoteMenu(folder: FileItem) {
    val creatable = folder.canCreateIn()
    val keep = if (creatable) setOf(R.id.file_action_upload, R.id.file_action_add_folder, R.id.file_action_camera) else emptySet()
    val ids = (0 until size()).map { getItem(it).itemId }
    ids.filter { it !in keep }.forEach { removeItem(it) }
}
