package com.zendavel.qfile.model.filetransfer.autoupload

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide flags telling whether an album scan or a folder scan is currently running.
 * Each kind keeps its own flag.
 */
object AutoUploadScanState {
    private val _albumScanning = MutableStateFlow(false)
    private val _folderScanning = MutableStateFlow(false)
    val albumScanning: StateFlow<Boolean> = _albumScanning.asStateFlow()
    val folderScanning: StateFlow<Boolean> = _folderScanning.asStateFlow()

    // Nesting counts, not booleans: scans may overlap, so the flag reads true only while at
    // least one scan is active.
    private var albumScanCount = 0
    private var folderScanCount = 0

    // Guards the counters together with their flag updates.
    private val lock = Any()

    fun setAlbumScanning(scanning: Boolean) = synchronized(lock) {
        // The count is clamped at zero, so an unmatched false cannot hide a later scan. The
        // sequence true, true, false leaves count 1, and the flag stays true.
        albumScanCount = (albumScanCount + if (scanning) 1 else -1).coerceAtLeast(0)
        _albumScanning.value = albumScanCount > 0
    }

    fun setFolderScanning(scanning: Boolean) = synchronized(lock) {
        // Same nesting rule as the album counter, but kept separate, so one kind of scan never
        // changes the other flag.
        folderScanCount = (folderScanCount + if (scanning) 1 else -1).coerceAtLeast(0)
        _folderScanning.value = folderScanCount > 0
    }
}
