/*
 * Defines one Room table row recording a single speed test run, including its settings, the source
 * files, the average throughput and the number of successful rounds.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at its default of 0 lets Room assign a new key on insert; the nullable Boolean and
 * averageMbps columns accept null.
 */
@Entity(tableName = SpeedTestRunEntity.TABLE_NAME)
data class SpeedTestRunEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val type: String,
    val startTimeMs: Long,
    val appVersion: String,
    val device: String,
    val nas: String,
    val qutkVersion: String,
    val connection: String,
    val network: String,
    val useMobileData: Boolean?,
    val generateThumbnail: Boolean?,
    val useCreateDate: Boolean?,
    val checkFileIntegrity: Boolean?,
    val sourceFileCount: Int,
    val sourceTotalBytes: Long,
    val sourceLocation: String,
    val destination: String,
    val roundsRequested: Int,
    val averageMbps: Double?,
    val successfulRounds: Int,
    val resultText: String
) {
    companion object {
        /**
         * The Entity annotation reads this constant, so the table name is set only here.
         */
        const val TABLE_NAME = "speed_test_run"
    }
}
