/*
 * Holds a player-status reply; status defaults to -1 and the other fields to empty strings.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc

data class getPlayerStatus(
    var version:String = "",
    var build:String = "",
    var status: Int = -1,
    var response: String = ""
)
