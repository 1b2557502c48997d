package com.zendavel.qfile.data.file

/** What a NAS tells of itself after login; QTS and QNE report different things. */
sealed class SystemInfo {

    /** A QNE device: its [cuid], firmware [version], model [name] and [displayName]. */
    data class Qne(
        val cuid: String,
        val version: String,
        val name: String,
        val displayName: String,
    ) : SystemInfo()

    /**
     * A QTS device's settings for this user: Qsync ([qsyncVersion], [showQsync]), the function
     * bits, the transcode server state, thumbnails ([showThumbnail], the document extensions with
     * thumbnails, whether the media-management package [mmcInstalled]), video transcoding and
     * cloud link, and whether remote mounts go through the CacheMount package ([supportCacheMount]).
     */
    data class Qts(
        val qsyncVersion: String = "",
        val showQsync: Boolean = false,
        val funcBit: Int = 0,
        val transcodeServerStatus: Int = 0,
        val showThumbnail: Boolean = false,
        val supportVideoTranscode: Boolean = false,
        val supportedDocThumbnailExtension: Set<String> = emptySet(),
        /** Null when the NAS doesn't report it (get_sys_setting doesn't). */
        val mmcInstalled: Boolean? = null,
        val enableCloudLink: Boolean = false,
        val videoStationVersion: String = "",
        val isVideoStationEnable: Boolean = false,
        val supportCacheMount: Boolean = false,
    ) : SystemInfo()
}
