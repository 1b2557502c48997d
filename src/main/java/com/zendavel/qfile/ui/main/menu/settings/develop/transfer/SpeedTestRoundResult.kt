/*
 * Stores one round's per-file results and derives counts and success-only totals by rescanning the
 * file list on every read.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/** 單輪結果。 */
data class SpeedTestRoundResult(
    val round: Int,
    val files: List<SpeedTestFileResult>,
    /** 整輪牆鐘耗時。 */
    val wallClockMs: Long
) {
    val totalCount: Int get() = files.size
    val successCount: Int get() = files.count { it.isSuccess }
    /** 成功檔案位元組合計。 */
    val successBytes: Long get() = files.filter { it.isSuccess }.sumOf { it.bytes }
    /** 成功檔案耗時合計。 */
    val successTransferMs: Long get() = files.filter { it.isSuccess }.sumOf { it.transferMs }
    /**
     * An empty file list yields false, so a round with no files never counts as fully successful.
     */
    val isAllSuccess: Boolean get() = totalCount > 0 && successCount == totalCount
}
