/*
 * Keeps the replies of one server that several API calls reuse. The API writes the domain/IP info
 * and favorite folders through UpdateCallback, screens read them through CgiShareData, and one
 * CgiShareDataImp serves both.
 */
package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString

/** Replies of one NAS that the screens share between API calls. */
interface CgiShareData {
    val cacheDomainIpInfo: DomainIpInfo?
    fun isMyFavoriteFolder(path: String): Boolean

    /** Filled by the API as replies come in. */
    interface UpdateCallback {
        fun cacheMyFavoriteFolder(folders: List<FileItem>)
        fun cacheDomainIpInfo(info: DomainIpInfo)
    }
}

class CgiShareDataImp(val serverId: String) : CgiShareData, CgiShareData.UpdateCallback {
    @Volatile
    override var cacheDomainIpInfo: DomainIpInfo? = null
        private set
    @Volatile
    private var favoritePaths: Set<String> = emptySet()

    override fun isMyFavoriteFolder(path: String): Boolean = favoritePaths.contains(path)

    override fun cacheMyFavoriteFolder(folders: List<FileItem>) {
        // Each favorite becomes its parent segments plus its own path joined by toPathString; the
        // whole set is replaced, so an empty list clears all favorites.
        favoritePaths = folders.map { ((it.parentPath ?: emptyList()) + it.path).toPathString() }.toSet()
    }

    override fun cacheDomainIpInfo(info: DomainIpInfo) {
        cacheDomainIpInfo = info
    }
}
