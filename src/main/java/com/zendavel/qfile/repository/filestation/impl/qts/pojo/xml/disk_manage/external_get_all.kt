/*
 * Maps the XML document rooted at QDocRoot, including a list of disk volumes, onto mutable fields
 * through Jackson.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage

import com.fasterxml.jackson.annotation.JsonRootName
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper

/**
 * Wrapping is off, so repeated Disk_Vol elements sit directly under the root. Disk_Vol has no
 * default, so Kotlin callers must pass it, possibly as null.
 */
@JsonRootName("QDocRoot")
data class external_get_all(
	var DiskManageModel: String = "",
	var Disk_Num: Int = 0,
	@JacksonXmlElementWrapper(useWrapping = false) var Disk_Vol: List<DiskVol>?,
	var EnabledEXFAT: String = "",
	var SupportEXFAT: String = "",
	var SupportEXT4: String = "",
	var SupportHFSPLUS: String = "",
	var result: String = ""
)
