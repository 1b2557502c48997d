package com.zendavel.qfile.data

/** A cloud drive mounted on the NAS (cache mount or remote folder). */
data class CloudDriveInfo(val name: String, val path: String, val protocol: String = "")
