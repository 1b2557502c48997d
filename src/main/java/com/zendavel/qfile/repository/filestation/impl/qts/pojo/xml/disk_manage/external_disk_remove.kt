/*
 * Maps the XML document rooted at QDocRoot onto mutable fields through Jackson. Each field has a
 * default, so elements missing from the XML leave an empty string, zero or null.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage

import com.fasterxml.jackson.annotation.JsonRootName

@JsonRootName("QDocRoot")
data class external_disk_remove(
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
	var eject_msg: String = "",
	var eject_disk_ret: Int = 0,
	var result: Int = 0
)
