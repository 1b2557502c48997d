/*
 * Holds a listing as plain mutable values: header fields and a list of Data entries, one entry per
 * listed item.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

/**
 * Every property has a default, so the class can be built with no arguments, and any value never
 * set reads as 0, an empty string or an empty list.
 */
data class get_list_in_sharelink(
    var total: Int = 0,
    var link_name: String = "",
    var foldername: String = "",
    var option: Int = 0,
    var multiple: Int = 0,
    var datas: List<Data> = emptyList()

) {
    /**
     * The flag-like fields are Int rather than Boolean, and filesize is a String, so callers must
     * compare or parse these values themselves before using them as flags or numbers.
     */
    data class Data(
        var filename: String = "",
        var isfolder: Int = 0,
        var filesize: String = "",
        var mt: String = "",
        var epochmt: Int = 0,
        var mp4_240 :Int = 0,
        var mp4_360 :Int = 0,
        var mp4_720 :Int = 0,
        var mp4_480 :Int = 0,
        var mp4_1080 :Int = 0,
        var mp4_org  :Int = 0,
        var mp3 :Int = 0,
        var duration :Int = 0,
        var fid : String = "",
        var cache_folder_is_encypted : Int = 0,
        var cache_folder_is_locked : Int = 0,
    )
}
