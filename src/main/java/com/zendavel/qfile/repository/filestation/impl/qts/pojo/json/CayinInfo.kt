package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

/** State of the NAS's transcoding plug-in; a default instance means it is absent. */
class CayinInfo(
    var installed: Boolean = false,
    var enabled: Boolean = false,
    var h265: Boolean = false,
) {
    val isTranscodeAvailable: Boolean
        get() = installed && enabled

    fun supportH265(): Boolean = isTranscodeAvailable && h265
}
