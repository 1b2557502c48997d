package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Per-round detail of a persisted speed-test run, linked to it by [runId] (cascade delete).
 *
 * One row per test round, written only for a completed test (`terminalReason == null`).
 */
@Entity(
    tableName = SpeedTestRoundEntity.TABLE_NAME,
    foreignKeys = [
        ForeignKey(
            entity = SpeedTestRunEntity::class,
            parentColumns = ["id"],
            childColumns = ["runId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("runId")]
)
/**
 * An id of 0 lets Room generate the key. The default runId of 0 is overwritten by
 * SpeedTestHistoryDao.insert with the parent run's id. The runId index serves getRounds lookups
 * and the cascade delete.
 */
data class SpeedTestRoundEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    /** Id of the parent [SpeedTestRunEntity]. */
    val runId: Long = 0,
    /** Round number. */
    @ColumnInfo(defaultValue = "0")
    val round: Int,
    /** Files that uploaded successfully this round. */
    @ColumnInfo(defaultValue = "0")
    val successCount: Int,
    /** Files attempted this round. */
    @ColumnInfo(defaultValue = "0")
    val totalCount: Int,
    /** Bytes uploaded successfully this round. */
    @ColumnInfo(defaultValue = "0")
    val successBytes: Long,
    /** Transfer time of the successful files this round in milliseconds. */
    @ColumnInfo(defaultValue = "0")
    val transferMs: Long,
    /** Wall-clock time of this round in milliseconds. */
    @ColumnInfo(defaultValue = "0")
    val wallClockMs: Long,
    /** Speed of this round in Mbps, or null. */
    val mbps: Double?,
    /** Error detail of failed files (`"name error; name error"`), null when none failed. */
    val errors: String?
) {
    companion object {
        /**
         * The DAO queries interpolate this constant, so they follow any rename of the table.
         */
        const val TABLE_NAME = "speed_test_round"
    }
}
