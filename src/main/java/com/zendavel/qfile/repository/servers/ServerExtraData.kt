package com.zendavel.qfile.repository.servers

/**
 * The duplicate-name rules kept for one server (or QID): copy/move, upload and download. 999
 * means "always ask"; the others are the rule values of the duplicate-name settings.
 */
data class ServerExtraData(
    val conflictStrategy: Int = 999,
    val uploadConflictStrategy: Int = 0,
    val downloadConflictStrategy: Int = 0,
)
