package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask

/**
 * 選檔時那個 pre check 的純 data 模型。
 *
 * 任務狀態處於 [UNFINISHED] 內任一個才算未完成，已 finish 的可以有同名。
 */
object TransferSpeedPreCheck {
    /** 視為未完成的下載狀態。 */
    val UNFINISHED = setOf(
        TaskStatus.Waiting,
        TaskStatus.Running,
        TaskStatus.Paused,
        TaskStatus.Stopped,
        TaskStatus.Failed
    )

    /**
     * 回傳已有未完成下載使用這個檔名。
     * [serverId] 是 current server 做 scope ([DownloadTask.serverId])。
     * [sourceNames] 是要被查詢的檔名。
     *
     * 回傳不重複的檔名清單。
     */
    fun unfinishedDownloads(
        userTasks: List<DownloadTask>,
        serverId: String,
        sourceNames: Collection<String>
    ): List<String> {
        // Duplicate source names collapse here, and lookups become set membership checks.
        val names = sourceNames.toSet()
        return userTasks
            .filter { it.serverId == serverId && it.status in UNFINISHED && it.name in names }
            .map { it.name }
            .distinct()
    }
}
