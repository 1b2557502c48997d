package com.zendavel.qfile.model.filebrowser

import kotlinx.coroutines.flow.MutableSharedFlow

/** Thumbnail preferences: the entries whose thumbnails wait to be downloaded, by server id. */
class ThumbPreferences {
    val entrysNeedToDownLoadThumb = MutableSharedFlow<String>(extraBufferCapacity = 16)
}
