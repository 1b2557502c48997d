package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request

/** Reply of the recent-files call: the newest records first. */
class recent_list(var status: Int = 0, var total: Int = 0, var datas: List<Data> = emptyList()) {
    class Data(
        var id: Long = 0,
        /** The action bits of the record (added, moved, opened ...). */
        var action: Long = 0,
        var path: String = "",
        var display_path: String = "",
        var original_path: String = "",
        var st_mode: Int = 0,
        var st_size: Long = 0,
        /** The file's modification time, in seconds. */
        var st_mtime: Long = 0,
        var time: String = "",
    )
}
