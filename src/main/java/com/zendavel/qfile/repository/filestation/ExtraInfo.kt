package com.zendavel.qfile.repository.filestation

/** What the login learnt about the user's rights and the NAS's thumbnail and transcode support. */
data class ExtraInfo(
    val isAdminOfServer: Boolean,
    val showThumbnail: Boolean,
    val supportVideoTranscode: Boolean,
    val supportedDocThumbnailExtension: Set<String>,
) {
    val showThumbNail: Boolean
        get() = showThumbnail
}
