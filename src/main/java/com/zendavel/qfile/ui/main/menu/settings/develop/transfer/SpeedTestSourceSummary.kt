package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/**
 * 上/下傳測試的來源是什麼、多大
 *
 * @property fileCount 測試來源檔案數
 * @property totalBytes 測試來源總大小 (byte)
 * @property largestBytes 測試來源裡最大單檔大小 (byte)
 * @property location 測試來源的位置描述，如本機、NAS 上位在哪個 server / shared folder
 */
data class SpeedTestSourceSummary(
    val fileCount: Int,
    val totalBytes: Long,
    val largestBytes: Long,
    val location: String,
)
