package com.zendavel.qfile.repository.filetransfer

/** How many tasks of a table are in [status]: one row of a `GROUP BY status` count. */
data class TaskCount(val status: TaskStatus, val count: Int)
