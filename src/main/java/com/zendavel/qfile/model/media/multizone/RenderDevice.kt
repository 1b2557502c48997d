package com.zendavel.qfile.model.media.multizone

/** A media renderer on the NAS's network that can play a playlist; [volumeMax] its top volume. */
data class RenderDevice(val deviceId: String, val name: String, val type: String = "", private val volumeMax: Int = 0) {
    fun getMaxVolume(): Int = volumeMax
}
