/*
 * Converts raw byte and millisecond counts into MB, seconds and MB/s, and reduces a list of rounds
 * to the summary that the formatter prints.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

object TransferSpeedStatistics {

    fun mb(bytes: Long): Double = bytes / 1_048_576.0

    fun seconds(ms: Long): Double = ms / 1000.0

    fun roundMbps(round: SpeedTestRoundResult): Double? = mbps(round.successBytes, round.successTransferMs)

    fun summarize(rounds: List<SpeedTestRoundResult>): Summary {
        // Any round with at least one success is measured, partial ones included. The average is
        // total bytes over total time, so 100 MB in 10 s plus 100 MB in 40 s gives 4.00, not the
        // mean of 6.25.
        val measuredRounds = rounds.filter { it.successCount > 0 }
        val roundSpeeds = measuredRounds.mapNotNull { roundMbps(it) }
        val totalBytes = measuredRounds.sumOf { it.successBytes }
        val totalTimeMs = measuredRounds.sumOf { it.successTransferMs }

        return Summary(
            averageMbps = mbps(totalBytes, totalTimeMs),
            averageSecondsPerRound = measuredRounds
                .takeIf { it.isNotEmpty() }
                ?.let { data -> seconds(data.sumOf { it.successTransferMs }) / data.size },
            minMbps = roundSpeeds.minOrNull(),
            maxMbps = roundSpeeds.maxOrNull(),
            successfulRounds = rounds.count { it.isAllSuccess },
            totalRounds = rounds.size
        )
    }

    private fun mbps(bytes: Long, transferMs: Long): Double? {
        // Returns null instead of dividing by zero or reporting a speed for an empty transfer.
        if (bytes <= 0L || transferMs <= 0L) return null
        return mb(bytes) / seconds(transferMs)
    }

    data class Summary(
        val averageMbps: Double?,
        val averageSecondsPerRound: Double?,
        val minMbps: Double?,
        val maxMbps: Double?,
        val successfulRounds: Int,
        val totalRounds: Int
    )
}
