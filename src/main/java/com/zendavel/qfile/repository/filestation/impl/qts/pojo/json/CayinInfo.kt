package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

/**
 * The NAS's transcoding plug-in (qsyncsrv.cgi func=get_transcode_information); each flag 1 when
 * on. A default instance means it is absent.
 */
class CayinInfo(
    var transcode_ready: Int = 0,
    var qts_version: String = "",
    var video_enable: Int = 0,
    var cayin_enable: Int = 0,
    var cayin_license: Int = 0,
) {
    /** The plug-in is on, licensed and ready. */
    val isTranscodeAvailable: Boolean
        get() = cayin_enable == 1 && cayin_license == 1 && transcode_ready == 1

    /** The reply names no codec: a ready plug-in transcodes H.265 as well. */
    fun supportH265(): Boolean = isTranscodeAvailable
}
