package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.data.file.action.FileAction

/** Why a [CgiResult.Fail] failed. */
sealed class FailReason {
    /** The NAS (firmware or model) does not support the request. */
    object Unsupported : FailReason()

    /** The reply could not be parsed. */
    object ParseResultFail : FailReason()

    /** The NAS answered with [errorCode]. */
    data class ErrorCode(val errorCode: Int) : FailReason()

    /** A file action ended in [status]. */
    data class FileActionError(val status: FileAction.Status) : FailReason()
}
