/*
 * When a server logs out, sends a cancel for its tasks through the interrupt channel, then marks
 * its waiting or running tasks paused with a ServerLoggedOut error, which a later login requeues.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError

internal class OnServerLoggedOut(private val serverId: String) {
    suspend operator fun invoke() {
        AutoUploadInterruptChannel.send(AutoUploadInterrupt.CancelTasksByServer(serverId, "Cancel By login State Change"))
        AutoUploadControlActions.table.updateStatusByServerIdAndStatusGroup(
            originalServerId = serverId,
            originalStatusGroup = arrayOf(
                TaskStatus.Waiting,
                TaskStatus.Running
            ),
            status = TaskStatus.Paused,
            error = TransferError.ServerLoggedOut
        )
    }
}
