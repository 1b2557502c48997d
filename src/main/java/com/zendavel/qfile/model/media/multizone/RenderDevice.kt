package com.zendavel.qfile.model.media.multizone

/** A media renderer on the NAS's network that can play a playlist. */
data class RenderDevice(val deviceId: String, val name: String, val type: String = "")
