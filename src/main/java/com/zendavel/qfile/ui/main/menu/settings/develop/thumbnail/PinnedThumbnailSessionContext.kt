package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

/**
 * Identity of the server that a completed thumbnail session was run against.
 */
data class PinnedThumbnailSessionContext(
    val serverId: String,
    val nasModel: String,
    val firmwareVersion: String,
    val connectType: String,
) {
    /**
     * Only serverId is compared. A null current id never matches.
     */
    fun isCurrent(currentServerId: String?): Boolean = currentServerId == serverId
}
