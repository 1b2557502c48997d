package com.zendavel.qfile.repository.filestation

/** How a [QfileApi.getFileList] request ended. */
enum class WebApiStatus {
    /** The NAS answered with the list. */
    Success,

    /** The NAS answered with a refusal or an unreadable reply. */
    Fail,

    /** No answer came (network, session). */
    Error,
}
