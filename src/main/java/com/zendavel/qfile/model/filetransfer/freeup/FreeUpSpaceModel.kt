/*
 * Finds backup records whose local files still exist and passes their paths, in batches, to a
 * caller-supplied action. scan() fills a shared list of (path, id, size) triples and publishes
 * SCANNED or IDLE on a StateFlow. freeUp() runs only after a SCANNED state: it calls the action
 * for each batch and deletes the records of each successful batch, then either clears the table or
 * rescans. One Mutex serialises scan, freeUp and release, so the shared list is never used by two
 * of them at once.
 */
package com.zendavel.qfile.model.filetransfer.freeup

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.repository.filetransfer.backup.BackUpRecordDAO
import java.io.File
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.coroutineContext
import kotlin.math.min

/**
 * The model for free up space feature
 * @param batchSize the size of each batch
 * @param backUpTable the table to store the back up records
 */
class FreeUpSpaceModel (
    private val batchSize: Int = FREE_UP_BATCH_SIZE,
    private val backUpTable: BackUpRecordDAO = QfileApplication.roomDb.backupRecord(),
) {

    companion object {
        /**
         * Number of paths passed to the action per call; zero or less makes freeUp pass every path
         * in a single call.
         */
        const val FREE_UP_BATCH_SIZE = 2000
        /**
         * Number of records read from the table per chunk while scanning.
         */
        const val BACK_UP_RECORD_COMMON_CHUNK_SIZE = 100

    }

    sealed class State {
        object IDLE: State()
        object SCANNING: State()

        class SCANNED(val scannedFiles: Int, val scannedSize: Long): State()
        /**
         * Carries a start offset, the configured batch size and the total path count.
         */
        class PROCESSING(val start: Int, val batchSize: Int, val total: Int) : State()
    }

    private val _state = MutableStateFlow<State>(State.IDLE)
    val state: StateFlow<State> = _state

    /**
     * Each triple is (local path, record id, stored file size), kept in scan order; scanInternal
     * refills it and freeUp reads it.
     */
    private val toBeProcessLocalPaths = mutableListOf<Triple<String, Long, Long>>()

    private val mutex = Mutex()

    suspend fun scan() {
        mutex.withLock {
            _state.value = State.SCANNING
            val scannedSize = scanInternal()
            // SCANNED needs a positive byte total and at least one path, so a scan that finds only
            // zero-length files ends in IDLE.
            if (scannedSize > 0 && toBeProcessLocalPaths.isNotEmpty()) {
                _state.value = State.SCANNED(toBeProcessLocalPaths.size, scannedSize)
            } else {
                _state.value = State.IDLE
            }
        }
    }

    private suspend fun scanInternal(): Long {
        // Clearing first keeps paths from an earlier scan out of this one.
        toBeProcessLocalPaths.clear()
        var total = 0L
        // Walk the records chunk by chunk, keeping only those whose local file still exists
        backUpTable.processAllRecords(
            chunkSize = BACK_UP_RECORD_COMMON_CHUNK_SIZE
        ) { chunk ->
            chunk.forEach { backupRecord ->
                val file = File(backupRecord.path)
                if (file.exists()) {
                    toBeProcessLocalPaths.add(
                        Triple(
                            backupRecord.path,
                            backupRecord.id,
                            backupRecord.fileSize
                        )
                    )
                    // The total is summed from file sizes on disk, not from the record's stored
                    // fileSize.
                    total += file.length()
                }
            }
        }
        return total
    }

    suspend fun freeUp(action: suspend (localPaths: List<String>, progress: Int, total: Int) -> Boolean) {
        mutex.withLock {
            // Without a prior SCANNED state this call does nothing, so scan() must have run first.
            if (_state.value is State.SCANNED) {
                var needToRescan = true
                if (batchSize <= 0) {
                    _state.value = State.PROCESSING(
                        0,
                        batchSize,
                        toBeProcessLocalPaths.size
                    )
                    val success = action(
                        toBeProcessLocalPaths.map { it.first },
                        0,
                        toBeProcessLocalPaths.size
                    )
                    if (success) {
                        backUpTable.deleteAll()
                        needToRescan = false
                    }
                } else {
                    var progress = 0
                    var success = true
                    while (progress < toBeProcessLocalPaths.size &&
                        coroutineContext.isActive
                    ) {
                        val chunk = toBeProcessLocalPaths.subList(
                            progress,
                            min(batchSize + progress, toBeProcessLocalPaths.size)
                        )
                        // progress counts all paths handed over so far, this chunk included; for
                        // example, 4500 paths with a batch size of 2000 produce calls with
                        // progress 2000, 4000 and 4500.
                        progress += chunk.size
                        success = action(
                            chunk.map { it.first },
                            progress,
                            toBeProcessLocalPaths.size
                        )
                        // A failed batch stops the loop before its records are deleted, so those
                        // records stay for the rescan below.
                        if (!success) break

                        // Records are deleted by id, the second element of each triple.
                        backUpTable.deleteWithChunk(
                            chunk.map { it.second }
                        )
                    }
                    // When no batch failed, the whole table is cleared and no rescan is needed.
                    if (success) {
                        backUpTable.deleteAll()
                        needToRescan = false
                    }
                }
                // After a failure, rescanning rebuilds the list from the records that remain, and
                // the state shows what is still left to free.
                if (needToRescan) {
                    _state.value = State.SCANNING
                    val scannedSize = scanInternal()
                    if (scannedSize > 0 && toBeProcessLocalPaths.isNotEmpty()) {
                        _state.value = State.SCANNED(toBeProcessLocalPaths.size, scannedSize)
                    } else {
                        _state.value = State.IDLE
                    }
                } else {
                    _state.value = State.IDLE
                }

            }
        }

    }

    suspend fun release() {
        mutex.withLock {
            // Drops the scanned list under the lock; the published state is not changed here.
            toBeProcessLocalPaths.clear()
        }
    }
}
