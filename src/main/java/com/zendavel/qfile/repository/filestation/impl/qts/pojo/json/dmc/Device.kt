/*
 * Device optionally wraps a DeviceData, which stays null when nothing is set. DeviceData groups
 * string properties, an optional player status and a nested Attributes that itself holds a single
 * Attr.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc

data class Device(
    var device: DeviceData? = null
) {
    /**
     * Strings default to empty and Attributes to a new empty instance, so only playerStatus here
     * can be null; the outer device field still needs a null check.
     */
    data class DeviceData(
        var deviceName: String = "",
        var deviceId: String = "",
        var type: String = "",
        var ip: String = "",
        var mac: String = "",
        var maxVolume: String = "",
        var icon: String = "",
        var location: String = "",
        var deviceType: String = "",
        var deviceSubtype: String = "",
        var installed: String = "",
        var active: String = "",
        var playerStatus: DmcPlayerStatus? = null,
        var OSVersion: String = "",
        var model: String = "",
        var cardStatus: String = "",
        var Attributes: Attributes = Attributes()
    )
}
