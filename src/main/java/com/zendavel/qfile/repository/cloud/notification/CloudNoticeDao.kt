/*
 * Room DAO over CloudNoticeRecord rows, which track whether a notice is still shown. Rows are
 * scoped by qid and optionally narrowed by space, source, function and name. Room generates the
 * abstract queries, and fileListSpaceErrorDisplayStatus builds a nested lookup on top of
 * getRecords.
 */
package com.zendavel.qfile.repository.cloud.notification

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
abstract class CloudNoticeDao {

    @Query("SELECT * FROM ${CloudNoticeRecord.TABLE_NAME} where qid = :qid")
    abstract suspend fun getRecords(qid: String): List<CloudNoticeRecord>

    /**
     * Groups one qid's rows by spaceId, then by name, mapping each name to its row id and whether
     * state is still DEFAULT (0). For example, a row with id 5, space "a", name Space is full and
     * state 1 yields a → {Space is full → (5, false)}. If two rows in the same space share a name,
     * the later row wins.
     */
    suspend fun fileListSpaceErrorDisplayStatus(qid: String): Map<String, Map<String, Pair<Long, Boolean>>> {
        return getRecords(qid)
            .groupBy { it.spaceId }
            .mapValues { entry ->
                entry.value.associateBy({ it.name }, { Pair(it.id, it.state == 0) })
            }
    }

    @Query("SELECT * FROM ${CloudNoticeRecord.TABLE_NAME} " +
            "where qid = :qid " +
            "and spaceId = :spaceId" +
            " and sourceId = :sourceId" +
            " and function = :function" +
            " and name = :name")
    abstract suspend fun getRecord(qid: String, spaceId: String, sourceId: String, function: String, name: String): CloudNoticeRecord?

    @Query("DELETE FROM ${CloudNoticeRecord.TABLE_NAME} where qid = :qid")
    abstract suspend fun removeRecords(qid: String)

    @Query("DELETE FROM ${CloudNoticeRecord.TABLE_NAME} where qid = :qid and spaceId = :spaceId")
    abstract suspend fun removeRecords(qid: String, spaceId: String)

    @Upsert
    abstract suspend fun upsert(record: CloudNoticeRecord)

    /**
     * Changes only the state column of the row with this id, for example to CLOSED_BY_USER.
     */
    @Query("UPDATE ${CloudNoticeRecord.TABLE_NAME} set state = :state where id = :id")
    abstract suspend fun updateState(id: Long, state: Int)


    @Query("SELECT state FROM ${CloudNoticeRecord.TABLE_NAME} " +
            "where qid = :qid " +
            "and spaceId = :spaceId" +
            " and sourceId = :sourceId" +
            " and function = :function" +
            " and name = :name")
    abstract suspend fun getState(qid: String, spaceId: String, sourceId: String, function: String, name: String): Int?

}
