/*
 * Wraps exactly one Attr, defaulting to a fresh empty instance rather than null.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc

data class Attributes(
    var Attr: Attr = Attr()
)
