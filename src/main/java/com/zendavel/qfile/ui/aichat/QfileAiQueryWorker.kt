package com.zendavel.qfile.ui.aichat

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.util.FileListFilter

/** Searches the NAS for the assistant. */
class QfileAiQueryWorker {

    /** The files under [folder] that pass [filters]; null when the search could not run. */
    suspend fun queryNasFiles(filters: List<FileListFilter>, folder: FileItem): List<FileItem>? =
        com.zendavel.qfile.ui.aichat.queryNasFiles(filters, folder)
}
