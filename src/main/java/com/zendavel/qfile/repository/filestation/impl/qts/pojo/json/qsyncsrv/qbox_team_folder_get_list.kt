/*
 * Models a JSON reply listing team folders and their receivers as nested data classes; every field
 * has a default, so Jackson can build each with no arguments and fill only what the JSON supplies.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.qsyncsrv

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * If the JSON omits them, status stays -1 and team_folder stays null.
 */
data class qbox_team_folder_get_list(
        var status: Int = -1,
        var total: Int = 0,
        var team_folder: List<TeamFolder>? = null) {

    /**
     * The JSON key receiver fills receivers; other fields match their own names.
     */
    data class TeamFolder(
            var name: String = "",
            var related_path: String = "",
            var type: Int = 0,
            var status: Int = 0,
            var owner: String = "",
            var nas_id: String = "",
            var share_id: String = "",
            var parent_id: String = "",
            var path: String = "",
            var original_path: String = "",
            var description: String = "",
            var last_access: Int = 0,
            var expiration: Int = 0,
            var receiver_number: Int = 0,
            @JsonProperty("receiver") var receivers: List<Receiver>? = null
    ) {
        data class Receiver(
                var name: String = "",
                var permission: Int = 0,
                var status: Int = 0,
                var display_name: String = ""
        )
    }
}
