/*
 * Maps a QDocRoot reply document onto mutable properties, with nested sections for model, firmware
 * and custom logos. Every property has a default, so elements missing from the reply leave empty
 * strings, 0 or null in place of failing the read.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage

import com.fasterxml.jackson.annotation.JsonRootName

/**
 * Jackson uses QDocRoot as the root element name in place of the class name.
 */
@JsonRootName("QDocRoot")
data class open_encrypt_dev(
    var version: String = "",
    var authPassed: Int = 0,
    var model: Model? = null,
    var firmware: Firmware? = null,
    var rfs_bits: Int = 0,
    var specVersion: String = "",
    var hostname: String = "",
    var DemoSiteSuppurt: String = "",
    var customLogo: CustomLogo? = null,
    var DiskManageModel: String = "",
    var result: Int = 0,
) {

    /**
     * Capability flags such as is_zfs and storage_v2 are plain Int values, so an absent flag reads
     * as 0, not null.
     */
    data class Model (
        var modelName: String = "",
        var internalModelName: String = "",
        var platform: String = "",
        var platform_ex: String = "",
        var customModelName: String = "",
        var displayModelName: String = "",
        var sas_model: Int = 0,
        var storage_v2: Int = 0,
        var encryptfsSupported: Int = 0,
        var is_zfs: Int = 0,
        var node: String = "",
        var dual_node: String = "",
    )

    /**
     * number, build and patch default to 0 when the reply omits them.
     */
    data class Firmware (
        var name: String = "",
        var version: String = "",
        var number: Int = 0,
        var build: Int = 0,
        var patch: Int = 0,
        var buildTime: String = "",
    )

    /**
     * Both logo fields stay empty strings when absent.
     */
    data class CustomLogo (
        var customFrontLogo: String = "",
        var customLoginLogo: String = "",
    )
}
