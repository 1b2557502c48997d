package com.zendavel.qfile.model.media

/** Where the media plays: on this device, on a Cast receiver, or on a NAS renderer (multizone). */
sealed class PlayMode {
    object Device : PlayMode()
    object ChromeCast : PlayMode()
    data class MultiZone(val deviceId: String) : PlayMode()
}
