/*
 * Holds a search result as plain mutable fields, with a list of per-entry records nested inside
 * it.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

/**
 * Every property has a default, so an instance can be built with no arguments, and any property
 * left unset is zero, an empty string or an empty list.
 */
data class search_ext (
    var medialib: Int = 0,
    var status: Int=0,
    var success: String="",
    var search_status:Int = 0,
    var search_limit:Int = 0,
    var total :Int = 0,
    var acl: Int = 0,
    var is_acl_enable:Int = 0,
    var is_winacl_support:Int = 0,
    var is_winacl_enable:Int = 0,
    var datas: List<Data> = listOf(),
){
    /**
     * One element of datas; like the outer class, every field has a default, and filesize and mt
     * are kept as Strings while epochmt is an Int.
     */
    data class Data (
        var filename: String= "",
        var isfolder: Int =0,
        var filesize: String= "",
        var group: String = "",
        var owner: String = "",
        var iscommpressed: Int = 0,
        var privilege: String = "",
        var filetype: Int = 0,
        var mt: String = "",
        var epochmt: Int = 0,
        var qbox_type: Int = 0,
        var qbox_share_id_status: Int = 0,
        var qbox_share_id: String = "",
        var mp4_240: Int = 0,
        var mp4_360: Int = 0,
        var mp4_720: Int = 0,
        var mp4_480: Int = 0,
        var mp4_1080: Int = 0,
        var trans: Int = 0,
        var play: Int = 0,
    )
}
