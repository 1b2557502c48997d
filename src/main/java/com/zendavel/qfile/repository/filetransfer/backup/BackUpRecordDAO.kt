/*
 * Stores backup records through Room and maintains them. Paged readers walk rows by id in
 * fixed-size chunks, so a large table never loads at once. The migration copies album auto-upload
 * entries in chunks as new records. It then runs three cleanup queries in order: drop duplicates,
 * mark matching status-0 rows with status 2, and move the remaining pending rows to status 1.
 */
package com.zendavel.qfile.repository.filetransfer.backup

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadBackupInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Dao
abstract class BackUpRecordDAO {

    @Insert
    abstract suspend fun insert(record: BackupRecord): Long

    @Insert
    abstract suspend fun insert(records: List<BackupRecord>)

    /**
     * Keeps the smallest uid in each group of equal server, task type, destination, path, md5 and
     * finish time, and deletes every other row; only rows whose path does not start with a colon
     * can be kept.
     */
    @Query("""
        DELETE FROM backup_uid_mapping 
        WHERE uid NOT IN (SELECT MIN(uid) 
        FROM backup_uid_mapping 
        WHERE path NOT LIKE ':%'
        GROUP BY server_uid, task_type, dest_type, path, md5, finishTime )
    """)
    abstract suspend fun clearDuplicatedRows()      // DISTINCT 只適合在 select 時排除重複資料， delete 則需要用此方法

    @Query("select * from backup_uid_mapping WHERE id > :startUid limit :limit")
    abstract suspend fun getTasksChunk(startUid : Long, limit: Int): List<BackupRecord>

    @Query("delete from backup_uid_mapping where id in (:ids)")
    abstract suspend fun delete(ids : List<Long>)


    /**
     * A status-0 row gets status 2 when another row with the same server, task type and
     * destination shares its non-null md5, its positive file size or its positive inode; rows
     * sized -1 never match on size.
     */
    @Query(
        """
        WITH DeletedRows AS(
            select m1.id from backup_uid_mapping m1
            inner join backup_uid_mapping m2
            on m1.server_uid = m2.server_uid
            AND m1.task_type = m2.task_type
            AND m1.dest_type = m2.dest_type
            AND m1.id <> m2.id
            WHERE m1.status = 0 AND(
                (m2.md5 IS NOT NULL AND m1.md5 = m2.md5) OR
                (m2.fileSize > 0 AND m1.fileSize = m2.fileSize) OR
                (m2.fileInode > 0 AND m1.fileInode = m2.fileInode)
            )
        )
        update backup_uid_mapping
        set status = 2
        where id in (select id from DeletedRows);
    """
    )
    abstract suspend fun deleteToBeRemovedItems()

    // SQLite limits the number of bound parameters, so chunks never exceed 999 ids
    open suspend fun deleteWithChunk(ids: List<Long>, chunkSize: Int = 500) {
        // With the default, 1200 ids run as deletes of 500, 500 and 200; a chunk size of 2000 is
        // capped to 999.
        ids.chunked(chunkSize.coerceAtMost(999)).forEach { chunk ->
            delete(chunk)
        }
    }

    /**
     * Each pass reads the rows after the last id seen and hands them to process; the loop ends at
     * the first empty page, so a chunk size of 0 processes nothing.
     */
    open suspend fun processAllRecords(chunkSize: Int, process: suspend (List<BackupRecord>) -> Unit) {
        var startUid : Long = 0

        while (true) {
            val chunk = getTasksChunk(startUid, chunkSize)
            if (chunk.isEmpty()) break
            process(chunk)

            startUid = chunk.last().id
        }
    }


    /**
     * taskType 1 selects processState 1 or 2, taskType 2 selects -1 or -2, and any other value
     * selects all four.
     */
    @Query(
        """
        select * from qnapbox_data_fhshare 
        where id > :startUid 
        AND (
            CASE 
                WHEN :taskType = 1 THEN processState IN (1,2) 
                WHEN :taskType = 2 THEN processState IN (-1, -2) 
                ELSE ((processState = 1 OR processState = 2) OR (processState = -1 OR processState = -2)) 
            END 
        )
        limit :chunkSize"""
    )
    abstract suspend fun getAlbumAutoUploadBackupInfo(startUid: Long, chunkSize: Int, taskType: Int): List<AutoUploadBackupInfo>

    @Query("UPDATE backup_uid_mapping SET status = 1 WHERE status IN (0, -9) ")
    abstract suspend fun updatePendingStateToConfirm()

    @Query("DELETE FROM backup_uid_mapping")
    abstract suspend fun deleteAll()

    open suspend fun doMigrateDataFromAlbumAutoUpload(chunkSize: Int = 500 ) {
        withContext(Dispatchers.IO) {
            var startUid : Long = 0
            val tasks = mutableListOf<BackupRecord>()
            while (true) {
                val chunkMigrateData = getAlbumAutoUploadBackupInfo(startUid, chunkSize, 0)
                tasks.clear()
                if (chunkMigrateData.isEmpty()) break
                else {
                    // Each source row becomes one NAS album auto-upload record, with status 1 if
                    // its task succeeded and 2 otherwise; size and inode are -1.
                    chunkMigrateData.forEach { data ->
                        tasks.add(
                            if(data.status == TaskStatus.Success ) {
                                BackupRecord(
                                    taskType = BackUpType.AlbumAutoUpload,
                                    destType = BackupDestination.NAS,
                                    serverUid = data.serverUid,
                                    path = data.path,
                                    fileSize = -1L,
                                    fileInode = -1L,
                                    status = 1
                                )
                            } else {
                                BackupRecord(
                                    taskType = BackUpType.AlbumAutoUpload,
                                    destType = BackupDestination.NAS,
                                    serverUid = data.serverUid,
                                    path = data.path,
                                    fileSize = -1L,
                                    fileInode = -1L,
                                    status = 2
                                )
                            }
                        )
                    }
                    insert(tasks)
                    // Paging continues from the uid of the last source row, not from the ids of
                    // the inserted records.
                    startUid = chunkMigrateData.last().uid
                }
            }

            // Marking reads status-0 rows, so confirming first would turn them to status 1 before
            // they were checked.
            clearDuplicatedRows()
            deleteToBeRemovedItems()
            updatePendingStateToConfirm()
        }
    }
}
