package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/** Room DAO for [SpeedTestRunEntity] / [SpeedTestRoundEntity]. */
@Dao
abstract class SpeedTestHistoryDao {

    /**
     * Persist a completed run's [run] entity and its [rounds], returning the generated run id.
     * Each round is linked to the run through the generated id before it is inserted.
     */
    @Transaction
    open suspend fun insert(
        run: SpeedTestRunEntity,
        rounds: List<SpeedTestRoundEntity>
    ): Long {
        // The run row goes in first because its generated id is needed as every round's runId.
        val newId = insertRun(run)
        // copy replaces each round's default runId of 0 with the new id. An empty list adds no
        // round rows, but the run row is still kept.
        insertRounds(rounds.map { it.copy(runId = newId) })
        return newId
    }

    @Insert
    protected abstract suspend fun insertRun(run: SpeedTestRunEntity): Long

    @Insert
    protected abstract suspend fun insertRounds(rounds: List<SpeedTestRoundEntity>)

    /** All runs of [type], newest first. Emits again whenever rows change. */
    @Query(
        "SELECT * FROM ${SpeedTestRunEntity.TABLE_NAME} WHERE type = :type " +
            "ORDER BY id DESC"
    )
    abstract fun runs(type: String): Flow<List<SpeedTestRunEntity>>

    /** The run with [id], or null when it no longer exists. */
    @Query("SELECT * FROM ${SpeedTestRunEntity.TABLE_NAME} WHERE id = :id")
    abstract suspend fun getRun(id: Long): SpeedTestRunEntity?

    /** The per-round breakdown of the run [runId], in round order. */
    @Query(
        "SELECT * FROM ${SpeedTestRoundEntity.TABLE_NAME} WHERE runId = :runId " +
            "ORDER BY round"
    )
    /**
     * Returns an empty list when the run has no rounds or no longer exists.
     */
    abstract suspend fun getRounds(runId: Long): List<SpeedTestRoundEntity>

    /** Delete every run of [type]; its round rows are removed by cascade. */
    @Query("DELETE FROM ${SpeedTestRunEntity.TABLE_NAME} WHERE type = :type")
    abstract suspend fun deleteAll(type: String)
}
