package com.zendavel.qfile.model.media.multiizone

import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.multizone.RenderDevice

/** The renderers this app plays on: the one chosen for [MediaPlayManager.playOnMultizone]. */
object MultizoneHelper {
    fun getRenderDevice(deviceId: String): RenderDevice? =
        MediaPlayManager.multizoneDevice?.takeIf { it.deviceId == deviceId }
}
