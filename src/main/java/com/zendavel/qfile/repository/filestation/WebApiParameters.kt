package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.data.file.FileItem

/** The parameter types of the callback-style requests of [QfileApi]. */
object WebApiParameters {

    /** [QfileApi.getFileList]. */
    object GetFileList {

        /** Gets the listed items, then the end of the request: [onComplete] or [onError]. */
        abstract class ResultCallback {
            /** Items listed so far, with the folder's total item count. */
            abstract fun onProgress(fileList: MutableList<FileItem>, total: Int)

            abstract fun onComplete()

            abstract fun onError(e: Exception)
        }
    }
}
