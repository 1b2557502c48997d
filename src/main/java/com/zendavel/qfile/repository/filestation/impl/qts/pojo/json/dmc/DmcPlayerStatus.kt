/*
 * Holds one player status snapshot as mutable string fields; numeric-looking values such as track
 * counts, times and volume stay as text, so callers must parse them.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class DmcPlayerStatus(
    var status: String = "",
    var deviceName: String = "",
    var playerType: String = "",
    var playerState: String = "",
    var playMode: String = "",
    var playlistTitle: String = "",
    var appType: String = "",
    var trackType: String = "",
    var trackContentType: String = "",
    var trackContent: String = "",
    var currTrack: String = "",
    var totalTracks: String = "",
    var currTime: String = "",
    var totalTime: String = "",
    var playlistOwner: String = "",
    var playlistTag: String = "",
    var volume: String = "",
    var mute: String = ""
)
