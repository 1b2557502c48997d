/*
 * Maps a JSON cloud-list response with Jackson: top-level status, rc and msg, plus a "data" map
 * from string keys to Data entries holding each cloud's icons, mount and unmount commands and
 * file-handling flags.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.cahce_mount

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON key "data" fills datas, which stays null when that key is absent.
 */
data class get_cloud_list(
    var status: Int = 0,
    var rc: Int = 0,
    var msg: String = "",
    @JsonProperty("data")
    var datas: Map<String, Data>? = null
){

    /**
     * The hyphenated JSON keys "file-movable" and "dir-movable" bind to underscore fields;
     * forbid_local_create_ext is the only field without a default.
     */
    data class Data(
    var name: String = "",
    var icon: String = "",
    var icon_16: String = "",
    var icon_50: String = "",
    var auth_url: String = "",
    var mount_cmd: String = "",
    var umount_cmd: String = "",
    var mount_cmd_no_cache: String = "",
    var umount_cmd_no_cache: String = "",
    var refresh_token_uri: String = "",
    var forbid_local_create_ext: List<String>?,
    @JsonProperty("file-movable")
    var file_movable: Boolean = false,
    @JsonProperty("dir-movable")
    var dir_movable: Boolean = false,
    var case_sensitive: Boolean = false,
    var unicode_normalization: String = ""
)

}
