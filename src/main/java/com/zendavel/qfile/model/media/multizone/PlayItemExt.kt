package com.zendavel.qfile.model.media.multizone

import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList

/**
 * A renderer's playlist [uid] as a remote play list. The renderer gives no time or size, so these
 * stay unknown (-1 and 0); the type follows the path's extension.
 */
fun List<PlayItem>.toMediaPlayList(source: Source, uid: String): MediaPlayList =
    MediaPlayList(
        list = map {
            val name = it.title.ifEmpty { it.path.substringAfterLast('/') }
            MediaInfo.Multizone(source, it.path, name, -1L, 0L, getTypeFrom(name))
        },
        uid = uid,
        remote = true,
    )
