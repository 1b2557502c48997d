package com.zendavel.qfile.model.media.multizone

/** A renderer's state; times in seconds, -1 as track when none plays. */
data class PlayerStatus(
    val volume: Int = 0,
    val currTrack: Int = -1,
    val playlistTitle: String = "",
    val currTime: Long = 0L,
    val totalTime: Long = 0L,
    val playerState: String = "",
) {
    /** The renderer holds a playlist (it reports its title). */
    fun hasPlaylist(): Boolean = playlistTitle.isNotEmpty()
}
