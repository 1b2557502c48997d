package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/** 測試即時進度。 */
data class SpeedTestProgress(
    val round: Int,
    val totalRounds: Int,
    val fileIndex: Int,
    val totalFiles: Int,
    val fileName: String,
    val percent: Int
)
