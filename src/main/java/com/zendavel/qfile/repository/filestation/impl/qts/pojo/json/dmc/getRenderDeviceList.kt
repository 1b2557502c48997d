/*
 * Holds a render-device reply: status, count and devices, defaulting to zero or empty.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc

data class getRenderDeviceList(
    var status:Int = 0,
    var deviceCount:Int = 0,
    var devices: List<Device> = emptyList()
)
