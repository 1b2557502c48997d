package com.zendavel.qfile.model.filetransfer

/**
 * One progress report of a transfer task. [progressState] is the bar's maximum: 100 for a
 * transfer in percent, 0 for a status message without a bar.
 */
data class ProgressInfo(
    val taskId: Long,
    val progress: Int,
    val progressState: Int,
    val speed: Double,
    val progressTitle: String,
    val action: String,
    val extra: Any? = null
) {
    val title: String
        get() = progressTitle
    val message: String
        get() = action
    val max: Int
        get() = progressState
}
