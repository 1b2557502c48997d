package com.zendavel.qfile.model.media.multizone

/** One entry of a renderer's playlist. */
data class PlayItem(val path: String, val title: String = "")
