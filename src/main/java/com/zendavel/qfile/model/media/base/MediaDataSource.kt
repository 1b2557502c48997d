package com.zendavel.qfile.model.media.base

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The play list of one kind of media and where in it to start. */
class MediaDataSource {
    private val _playList = MutableStateFlow(MediaPlayList())
    val playList: StateFlow<MediaPlayList> = _playList
    private val _startIndex = MutableStateFlow(0)
    val startIndex: StateFlow<Int> = _startIndex

    fun setPlayList(list: MediaPlayList, index: Int = list.getStartIndex()) {
        _startIndex.value = index.coerceIn(0, (list.getData().size - 1).coerceAtLeast(0))
        list.startIndex = _startIndex.value
        _playList.value = list
    }
}
