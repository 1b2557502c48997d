/*
 * Checks how TransferSpeedStatistics turns speed-test rounds into a summary and how CsvEncoder
 * writes one CSV row, using fixed inputs and expected outputs. Each expected number below follows
 * from the sizes and times built here, and mb makes sizes read in binary megabytes.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop

import com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail.CsvEncoder
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestFileResult
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestRoundResult
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.TransferSpeedStatistics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules behind the developer speed-test summary and the thumbnail test's CSV export. */
class DevTestResultRulesTest {

    private val mb = 1_048_576L

    private fun file(ok: Boolean, bytes: Long, ms: Long) = SpeedTestFileResult("f", ok, bytes, ms)

    @Test
    fun speedAverageIsTotalBytesOverTotalTimeAndPartialRoundsStillCount() {
        // 10 MB in 1 s gives 10.0, the max, and the partial round's 10 MB in 4 s gives 2.5, the
        // min. The expected average of 4.0 is 20 MB over 5 s, so the failed round's 10 ms adds no
        // time. Likewise 2.5 s per round averages only those two rounds.
        val fast = SpeedTestRoundResult(1, listOf(file(true, 10 * mb, 1000)), 1000)
        val slowPartial = SpeedTestRoundResult(2, listOf(file(true, 10 * mb, 4000), file(false, 0, 0)), 4000)
        val failed = SpeedTestRoundResult(3, listOf(file(false, 0, 0)), 10)

        val summary = TransferSpeedStatistics.summarize(listOf(fast, slowPartial, failed))

        assertEquals(4.0, summary.averageMbps!!, 1e-9)
        assertEquals(2.5, summary.minMbps!!, 1e-9)
        assertEquals(10.0, summary.maxMbps!!, 1e-9)
        assertEquals(2.5, summary.averageSecondsPerRound!!, 1e-9)
        assertEquals(1, summary.successfulRounds)
        assertEquals(3, summary.totalRounds)
    }

    @Test
    fun speedIsUnknownWithoutMeasuredTime() {
        // A round with 0 ms measured has no speed, so each result is null rather than a division
        // by zero.
        val zeroTime = SpeedTestRoundResult(1, listOf(file(true, mb, 0)), 0)
        val summary = TransferSpeedStatistics.summarize(listOf(zeroTime))
        assertNull(summary.averageMbps)
        assertNull(TransferSpeedStatistics.roundMbps(zeroTime))
        assertNull(TransferSpeedStatistics.summarize(emptyList()).averageSecondsPerRound)
    }

    @Test
    fun csvQuotesSeparatorsAndGuardsFormulaTextButNotNumbers() {
        // A field with a comma or a quote is quoted, with its quotes doubled, and null becomes an
        // empty field. Text starting with = gets a leading apostrophe, but the Int -5 does not.
        assertEquals("a,\"b,c\",\"say \"\"hi\"\"\",,-5,true,'=SUM(A1)",
            CsvEncoder.row(listOf("a", "b,c", "say \"hi\"", null, -5, true, "=SUM(A1)")))
        assertEquals("\"'-1,2\"", CsvEncoder.row(listOf("-1,2")))
    }
}
