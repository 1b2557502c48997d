package com.zendavel.qfile.model.media.video

import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.common.QfileSharedPreferenceDefine.VideoDef
import com.zendavel.qfile.data.file.FileItem

/** The transcode resolutions, one bit each: 1 shl the [VideoDef] code (240p is 2, 1080p is 32). */
object VideoResolution {
    private fun bitOf(resolution: Int): Long = 1L shl resolution

    /**
     * The resolutions a NAS on firmware [fwVersion] can transcode [file] to: all five from 4.1.0,
     * before that only 240p, 360p and 720p.
     */
    fun generateTranscodeResolutionBit(file: FileItem, fwVersion: String?): Long {
        val choices = if (isValidFW(fwVersion, "4.1.0")) {
            listOf(VideoDef.RESOLUTION_240, VideoDef.RESOLUTION_360, VideoDef.RESOLUTION_480, VideoDef.RESOLUTION_720, VideoDef.RESOLUTION_1080)
        } else {
            listOf(VideoDef.RESOLUTION_240, VideoDef.RESOLUTION_360, VideoDef.RESOLUTION_720)
        }
        return choices.fold(0L) { bits, resolution -> bits or bitOf(resolution) }
    }
}
