package com.zendavel.qfile.data

/** An external disk attached to the NAS. */
data class DiskInfo(val index: Int, val name: String, val path: String = "", val isSmb: Boolean = false)
