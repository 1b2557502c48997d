/*
 * Maps a get_share JSON response for Jackson: the top-level status, rc and msg fields, plus the
 * "data" array, which is read into datas as a list of Data entries, each of which may hold a
 * nested Config. Every property is a var with a default, so Kotlin generates a no-argument
 * constructor, and keys missing from the JSON keep their defaults.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.cahce_mount

import com.fasterxml.jackson.annotation.JsonProperty

/**
 *  Category : get_share json
 * "status": 0,
 * "rc": 0,
 * "msg": "",
 * data.
 */
data class get_share(
    var status: Int = 0,
    var rc: Int = 0,
    var msg: String = "",
    @JsonProperty("data") var datas: List<Data> = emptyList()
) {
    /**
     * Holds one element of the data array. Property names match the snake_case JSON keys directly.
     * Config stays null when its key is absent.
     */
    data class Data(
        var protocol: String = "",
        var display: String = "",
        var enable: Int = 0,
        var q_nas: Int = 0,
        var thumbnail: Int = 0,
        var cache: Int = 0,
        var type: Int = 0,
        var account: String = "",
        var config: Config? = null,
        var owner_name: String = "",
        var uuid: String = "",
        var uid: Int = 0,
        var status: Int = 0,
        var create_date: Int = 0,
        var wperm: Int = 0,
        var global_error: Int = 0,
        var tid: Int = 0,
        var upload_failed_count: Int = 0,
        var processing_count: Int = 0,
        var no_dir_rename: Int = 0,
        var no_file_rename: Int = 0,
        var cache_volume_total: Long = 0,
        var cache_volume_used: Long = 0,
        var shared: Int = 0,
        var uri: String = ""
    ) {
        data class Config(
            @JsonProperty("remote.provider_type") var remote_provider_type: String = "",
            @JsonProperty("remote.use_ssl") var remote_use_ssl: Boolean = false,
            @JsonProperty("remote.verify_ssl") var remote_verify_ssl: Boolean = false,
            @JsonProperty("remote.credential_type") var remote_credential_type: String = "",
            @JsonProperty("proxy.enable") var proxy_enable: Boolean = false,
            @JsonProperty("proxy.system") var proxy_use_system: Boolean = false
        )
    }
}
