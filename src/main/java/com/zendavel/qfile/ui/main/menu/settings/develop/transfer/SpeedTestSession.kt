package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/**
 * 一次完整測試的 session。
 * - uploadSettings 為上傳設定快照，可為 null。
 * - terminalReason 預設為 null。
 */
data class SpeedTestSession(
    val type: SpeedTestType,
    val startTimeMs: Long,
    val environment: SpeedTestEnvironment,
    val uploadSettings: UploadSettingsSnapshot?,
    val source: SpeedTestSourceSummary,
    val destination: String,
    val roundsRequested: Int,
    val rounds: List<SpeedTestRoundResult>,
    val terminalReason: String? = null
)
