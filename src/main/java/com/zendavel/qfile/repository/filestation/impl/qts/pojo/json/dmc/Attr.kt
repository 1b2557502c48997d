/*
 * Holds five string values, each defaulting to empty, so it constructs without arguments.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc

data class Attr(
    var Name: String = "",
    var Tag: String = "",
    var Allow: String = "",
    var CurrentSetting: String = "",
    var CurrentValue: String = ""
)
