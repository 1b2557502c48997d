package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

/**
 * The on-the-fly transcodes of a video (func=est_transcode): [est] 0 is fine, 1 an unknown error,
 * 2 the NAS's resources are full; -1 when the reply has none.
 */
class est_transcode(var est: Int = -1, var datas: List<Data> = emptyList()) {
    class Data(var pid: Int = -1, var ip: String = "", var username: String = "", var tag: String = "", var resolution: String = "")
}
