package com.zendavel.qfile.data.file.action

/** File actions on a NAS; [Status] is how far one has got. */
@Retention(AnnotationRetention.SOURCE)
annotation class FileAction {

    /** Each status is a singleton, so `is` and `==` agree. */
    sealed class Status {
        object Unknown : Status()
        object Prepare : Status()
        object Processing : Status()
        object RequirePassword : Status()
        object RemoteServerConnectFail : Status()
        object FileNotExist : Status()
        object PermissionDenied : Status()
        object RemoteFolderQuotaOrPermissionError : Status()
        object RemoteFolderAccountPasswordError : Status()
        object Failure : Status()
        object Success : Status()

        companion object {
            /**
             * The status a QTS file-manager status code tells: 1 success, 4 permission denied,
             * 5 no such file, 46 quota or permission error on a remote (mounted) folder.
             */
            fun getStatusByQtsStatusCode(code: Int): Status = when (code) {
                1 -> Success
                4 -> PermissionDenied
                5 -> FileNotExist
                46 -> RemoteFolderQuotaOrPermissionError
                else -> Unknown
            }
        }
    }
}
