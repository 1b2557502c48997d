package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi

/** Lists shared with the remote folder contents. */
object BaseRemoteContent {

    /**
     * The share folders of the NAS, as children of [root] when [setParent]; only the writable
     * ones when [onlyWritable]. The first value is true when the NAS could not be asked (the
     * session failed); a refusal gives an empty list.
     */
    suspend fun getShareRoot(
        api: QfileApi,
        root: FileItem,
        onlyWritable: Boolean,
        setParent: Boolean
    ): Pair<Boolean, List<FileItem>> {
        return when (val result = api.list.getShareRootFolders()) {
            is CgiResult.Success -> {
                val parentPath = (root.parentPath?.toMutableList() ?: mutableListOf()).apply { add(root.path) }
                val folders = result.data.orEmpty().filter { !onlyWritable || !it.isReadOnly }
                if (setParent) folders.forEach { it.parentPath = parentPath }
                false to folders
            }
            is CgiResult.Fail -> false to emptyList()
            is CgiResult.Error -> true to emptyList()
        }
    }
}
