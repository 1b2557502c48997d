/*
 * Mutable holders for a daemon listing, a total plus per-entry records, with every property
 * defaulted so instances build without arguments.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request

/**
 * Nothing ties total to datas.size, so either one can be set independently of the other.
 */
data class daemon_list(
    var total: Int = 0,
    var datas: List<Data> = emptyList()
) {
    /**
     * Sizes, counts and percent are Strings while times and speeds are Ints, and each time's _str
     * twin is set separately.
     */
    data class Data(
        var pid: String = "",
        var type: Int = 0,
        var from: String = "",
        var from_name: String = "",
        var to: String = "",
        var to_name: String = "",
        var tsize: String = "",
        var tnum: String = "",
        var csize: String = "",
        var cnum: String = "",
        var filepath: String = "",
        var filename: String = "",
        var rest_sec: Int = 0,
        var copying: Int = 0,
        var percent: String = "",
        var user: String = "",
        var start_time: Int = 0,
        var start_time_str: String = "",
        var end_time: Int = 0,
        var end_time_str: String = "",
        var now_time: Int = 0,
        var err_code: Int = 0,
        var speed: Int = 0,
        var average_speed: Int = 0,
        var retry_times: Int = 0
    )
}
