package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi

/** Lists shared with the remote folder contents. */
object BaseRemoteContent {

    /**
     * The share folders of the NAS and the remotes it mounts, as children of [root] when
     * [setParent]; only the writable ones when [onlyWritable]. The first value is true when the
     * NAS could not be asked (the session failed); a refusal gives an empty list.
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
                val folders = (result.data.orEmpty() + getRemoteRoots(api)).filter { !onlyWritable || !it.isReadOnly }
                if (setParent) folders.forEach { it.parentPath = parentPath }
                false to folders
            }
            is CgiResult.Fail -> false to emptyList()
            is CgiResult.Error -> true to emptyList()
        }
    }

    /**
     * The remote devices and cloud drives the NAS mounts: the CacheMount package's when the NAS
     * runs it, else File Station's remote folders. A mount over a cloud service's protocol is a
     * cloud drive.
     */
    private suspend fun getRemoteRoots(api: QfileApi): List<FileItem> {
        val cacheMount = ((api.getSystemInfo() as? CgiResult.Success)?.data as? SystemInfo.Qts)?.supportCacheMount == true
        val mounts = if (cacheMount) api.cacheMount.getCacheMountShareFolders() else api.list.getRemoteShareFolders()
        val folders = (mounts as? CgiResult.Success)?.data.orEmpty()
        if (folders.isEmpty()) return folders
        val clouds = if (cacheMount) api.cacheMount.getCacheMountCloudList() else api.list.getRemoteCloudList()
        val cloudProtocols = (clouds as? CgiResult.Success)?.data.orEmpty().map { it.protocol }.toSet()
        folders.forEach { if ((it.attr as? Attrs.RemoteFolder)?.protocol in cloudProtocols) it.type = Type.Folder.ShareRoot.RemoteCloud }
        return folders
    }
}
