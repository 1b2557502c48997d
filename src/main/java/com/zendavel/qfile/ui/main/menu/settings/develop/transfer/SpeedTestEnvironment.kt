package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/** 測試環境快照。 */
data class SpeedTestEnvironment(
    val appVersion: String,
    val device: String,
    val nas: String,
    val qutkVersion: String,
    val connection: String,
    val network: String
)
