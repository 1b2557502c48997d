package com.zendavel.qfile.data

/**
 * The web ports the cloud-link service reports for the logged-in NAS; [portsValid] when all four
 * are known and the connection is no relay.
 */
data class CloudDeviceInfo(
    val internalPort: Int,
    val internalSslPort: Int,
    val externalPort: Int,
    val externalSslPort: Int,
    val portsValid: Boolean,
)
