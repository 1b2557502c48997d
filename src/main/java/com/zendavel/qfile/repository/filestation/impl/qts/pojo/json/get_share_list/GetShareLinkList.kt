/*
 * Holds the fields of a share-link list reply. Status and total default to 0 and the list to
 * empty, so a reply missing them reads as having no links.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.get_share_list

/** Reply of func=get_share_list. */
class GetShareLinkList(var status: Int = 0, var total: Int = 0, var datas: List<Datas> = emptyList()) {
    /**
     * Each entry is one share link. isfolder and multiple are ints, all_available is a boolean,
     * and the times keep the strings the reply gives.
     */
    class Datas(
        var ssid: String = "",
        var link_name: String = "",
        var filename: String = "",
        var path: String = "",
        var file_total: Int = 0,
        var multiple: Int = 0,
        var isfolder: Int = 0,
        var filesize: Long = 0,
        var download_link: String = "",
        var link_url: String = "",
        var start_time: String = "",
        var expire_time: String = "",
        var create_time: String = "",
        var creator: String = "",
        var all_available: Boolean = false,
        var smart_link: String = "",
        var access_code: String = "",
    )
}
