package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/** 單檔測試結果。 */
data class SpeedTestFileResult(
    val name: String,
    val isSuccess: Boolean,
    val bytes: Long,
    val transferMs: Long,
    val error: String? = null,
    /** 此檔案大小是否由遠端 stat 驗證。 */
    val verifiedByStat: Boolean = false,
    /** 此檔案是否重傳。 */
    val restarted: Boolean = false
)
