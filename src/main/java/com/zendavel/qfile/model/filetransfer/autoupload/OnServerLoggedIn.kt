/*
 * After a login to one server, requeues that server's auto-upload tasks whose error is one of the
 * listed connection, login or unknown failures, clears their error and stamps a shared queue time,
 * then starts the upload if any work exists.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import android.content.Context
import com.zendavel.qfile.repository.filetransfer.TransferError

internal class OnServerLoggedIn(private val serverId: String, private val context: Context) {
    suspend operator fun invoke() {
        // Taken once, so both group updates record the same queue time.
        val currentTimestamp = System.currentTimeMillis()
        arrayOf(
            TransferError.NoNetwork,
            TransferError.ServerNotRememberPassword,
            TransferError.SslCertificateFail,
            TransferError.TwoStepVerifyFail,
            TransferError.AuthenticationFail,
            TransferError.Unknown,
            TransferError.ConnectionFail,
            TransferError.ServerLoggedOut
        ).apply {
            // Groups 0 and 1 are updated separately because each takes its own queued status from
            // queueStatusForType; each call gets its own copy of the error array.
            AutoUploadControlActions.table.updateStatusAndQueueTimeByErrorGroupAndServerId(
                status = AutoUploadControlActions.queueStatusForType(0),
                originalServerId = serverId,
                errors = copyOf(),
                newError = TransferError.None,
                errorGroup = 0,
                queueTime = currentTimestamp
            )
            AutoUploadControlActions.table.updateStatusAndQueueTimeByErrorGroupAndServerId(
                status = AutoUploadControlActions.queueStatusForType(1),
                originalServerId = serverId,
                errors = copyOf(),
                newError = TransferError.None,
                errorGroup = 1,
                queueTime = currentTimestamp
            )
        }
        AutoUploadControlActions.kickUploadIfHasWork(context)
    }
}
