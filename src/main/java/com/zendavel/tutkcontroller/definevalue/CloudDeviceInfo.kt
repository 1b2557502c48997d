package com.zendavel.tutkcontroller.definevalue

/** One device of a QID account as the cloud-link service lists it. */
data class CloudDeviceInfo(
    val hostName: String = "",
    val deviceName: String = "",
    val modelName: String = "",
    val displayModelName: String = "",
    val mac0: String = "",
    val myQNAPcloudAddress: String = "",
    val qid: String = "",
    val belongType: Int = 0,
    val deviceId: String = "",
    val clusterUid: String = "",
    val deviceType: Int = 0,
    val firmwareVersion: String = "",
    val firmwareNumber: String = "",
    val internalPort: Int = -1,
    val internalSslPort: Int = -1,
    val externalPort: Int = -1,
    val externalSslPort: Int = -1,
    val lanIpV4List: List<String> = emptyList(),
    val wanIpV4List: List<String> = emptyList(),
    val isQidLoginEnabled: Boolean = false
)
