/*
 * Builds the string key under which a folder's file listing is cached. When a specialKey is given,
 * getKey returns it unchanged. Otherwise it prefixes the file's full path, its parent paths
 * followed by its own path, with a marker that tells folder-only listings apart from full ones.
 * sort and direction are mutable but never enter the key, and toString returns the same key.
 */
package com.zendavel.qfile.model.cache

import com.zendavel.cachemanager.ICacheKey
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString

/**
 * Keys for one path differ only by onlyFolder, so changing sort or direction still maps to the
 * same cache entry.
 */
class FileItemCacheKey (val file: FileItem = FileItem(Path("", "You should either provide FileItem object or provide specialKey make FileItemCache works"), source = Source.Remote, type = Type.Folder), val specialKey:String = "", var sort: Sort? = null, var direction: Direction? = null, val onlyFolder:Boolean = false): ICacheKey{
    override fun getKey(): String {

        var key = ""
        if (specialKey.isEmpty()) {
            key = if (onlyFolder) {
                PREFIX_FOLDER
            } else {
                PREFIX_ALL
            }
            // A null parentPath counts as empty, so a root item's key is the prefix plus its own
            // path alone. For example, parents [A] and path B give PREFIX_ALL plus [A,
            // B].toPathString().
            key += (file.parentPath?.toMutableList() ?: mutableListOf<Path>())
                .also {
                    it.add(file.path)
                }.toPathString()
        } else {
            // A specialKey is used as is, with no prefix, so onlyFolder has no effect on the key
            // here.
            key = specialKey
        }
        return key
    }

    override fun toString(): String {
        return key
    }

    companion object {
        const val TEAMFOLDER_FOLDER_ROOT = "TeamFolderRoot"
        const val SHARE_ROOT = "ShareFolderRoot"
        const val SHARE_ROOT_WRITABLE_ONLY = "ShareFolderRoot But only Writable folder"
        const val MY_FAVORITES = "MyFavoriteRoot"
        /**
         * These prefixes keep the folder-only and full listings of one path in separate entries.
         */
        const val PREFIX_ALL = "ALL:"
        const val PREFIX_FOLDER = "Folder:"

    }
}
