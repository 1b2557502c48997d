/*
 * Holds a play-list reply: status, count and entries, each wrapping one optional record of string
 * fields.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc

data class getPlayList(
    var status:Int = -1,
    var itemCount:Int = 0,
    var items: List<Item> = emptyList()
){
    /**
     * Callers must null-check item before reading its fields.
     */
    data class Item(
        var item: Data? = null
    ){
        data class Data(
            var playlistID: String = "",
            var uuid: String = "",
            var mediaType: String = "",
            var contentType: String = "",
            var content: String = "",
            var upnpID: String = "",
            var orderNum: String = ""
        )
    }
}
