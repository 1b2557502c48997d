/*
 * Turns the app's background work items (auto-upload, download, upload and server-side file-action
 * tasks) into flat TaskData rows that a widget list can render. Each overloaded mapTaskData looks
 * up the connection name and logged-out flag, then picks a string resource for the status line and
 * a colour resource from the task's status. For the three transfer kinds the message is built in
 * two passes: a when over the TransferError sets a default, then a when over TaskStatus overrides
 * it except where the status should keep showing the error. The source task, or for file actions
 * its parsed info, is kept in attached.
 */
package com.zendavel.qfile.ui.widget

import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.backgroundtask.FileTaskInfo
import com.zendavel.qfile.repository.fileaction.FileActionTask
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import com.zendavel.qfile.repository.filetransfer.download.DownloadInfo
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.model.session.ServerConnectionManager as QnapServers

/**
 * Row model for one task. Every field except id is a var, so a row can be changed in place.
 * statusStringRes and statusColor hold Android resource ids, and -1 is the default meaning none
 * was chosen. contentMessage has no default, so every caller must supply it: a parent folder path
 * for transfers, or a formatted add time for file actions.
 */
data class TaskData(
    val id: Long,
    var title: String = "",
    var isFolder: Boolean = false,
    var connectionName: String = "",
    var isLoggedOut: Boolean = false,
    var contentMessage: String,
    var action: String? = null,
    var status: String = "",
    var statusStringRes: Int = -1,
    var statusColor: Int = -1,
    var attached: Any? = null
) {
    /**
     * The four overloads share one name, and the compiler picks one by the argument's type. They
     * hold no state of their own. Each call reads the task and the server connection manager and
     * returns a new TaskData.
     */
    companion object {

        fun mapTaskData(task: AutoUploadTask): TaskData {
            val currentTime = System.currentTimeMillis()
            val title = task.name
            // getServerInfo returns a pair that is read by position: first is the server's display
            // name and second is whether that connection is logged out.
            val serverInfo = QnapServers.getServerInfo(task.serverId)
            val isLoggedOut = serverInfo.second
            val serverName = serverInfo.first
            // The subtitle is the folder the upload goes into, which is the parent of the full
            // destination display path, not the file's own path.
            val contentMsg = task.fullDestDisplayPath().parentPath()
            // This starting value survives only for errors whose branch below is empty
            // (NoSafPermission, StoragePermissionDenied, RemoteFolderNoPermission), so those
            // errors show the permission-denied text.
            var stringRes = R.string.str_permission_denied
            // First pass: derive a message from the error alone. There is no TransferError.None
            // branch here, so a task without an error lands in else and gets the retry text. The
            // status pass below keeps that text only when the status is Failed.
            when (task.error) {
                TransferError.BatteryChargingOnly -> stringRes = R.string.str_paused_charge_only
                TransferError.NoManageAllFilePermission ->
                    stringRes = R.string.need_manage_external_storage_permission

                TransferError.ServerNotRememberPassword ->
                    stringRes = R.string.str_failed_authentication_no_remember_password_failure

                TransferError.Unknown -> stringRes = R.string.error
                TransferError.AuthenticationFail -> stringRes = R.string.str_failed_authentication_failure
                TransferError.ConnectionFail -> {
                    stringRes = R.string.qbu_can_not_connect_to_server_try_again
                }

                TransferError.NoSpace -> stringRes = R.string.no_space_left_on_device
                TransferError.NoNetwork -> stringRes = R.string.noNetwork
                TransferError.NoSafPermission -> {}
                TransferError.TwoStepVerifyFail -> stringRes = R.string.str_failed_two_step_failure
                TransferError.SourceDeleted -> stringRes = R.string.error_file_does_not_exists
                TransferError.SslCertificateFail -> stringRes = R.string.str_failed_sslcertificate_failure
                TransferError.WifiOnly -> stringRes = R.string.str_paused_wifi_only

                TransferError.DestinationAlreadyExist -> stringRes = R.string.str_upload_skipped
                TransferError.SizeOverLimit -> stringRes = R.string.str_out_of_space
                TransferError.PermissionDenied -> {
                    stringRes = R.string.qcl_folder_permission_denied
                }


                TransferError.SourceInDownloadFolder -> stringRes = R.string.str_download_skipped
                TransferError.StoragePermissionDenied -> {}
                TransferError.RemoteFolderNoPermission -> {}
                TransferError.RemoteFolderQuotaOrPermissionError -> stringRes = R.string.you_do_not_have_the_correct_permission_storage_full

                TransferError.AutoUploadDestPathDisappeared -> stringRes = R.string.transfer_error_no_auto_upload_destination_status

                else ->
                    stringRes = R.string.str_upload_failed_waiting_for_retry
            }
            // Second pass: the status usually wins. Running, Waiting and Success always replace
            // the error text, and Failed keeps it. Stopped or Paused keep it only when the error
            // is WifiOnly or BatteryChargingOnly, so a held-back task says why. Example: Paused
            // with BatteryChargingOnly ends as str_paused_charge_only, while Paused with NoNetwork
            // ends as str_paused.
            when (task.status) {
                TaskStatus.Running -> stringRes = R.string.str_uploading
                TaskStatus.Waiting -> stringRes = R.string.wating
                TaskStatus.Stopped -> {
                    when (task.error) {
                        TransferError.WifiOnly, TransferError.BatteryChargingOnly -> {}
                        else -> stringRes = R.string.str_stopped
                    }
                }

                TaskStatus.Failed -> {}
                TaskStatus.Success -> stringRes = R.string.uploaded
                TaskStatus.Paused -> {
                    when (task.error) {
                        TransferError.WifiOnly, TransferError.BatteryChargingOnly -> {}
                        else -> stringRes = R.string.str_paused
                    }
                }

                // A skip caused by SourceInDownloadFolder shows the download-skipped text; every
                // other skip reason shows the upload-skipped text.
                TaskStatus.Skipped -> {
                    when (task.error) {
                        TransferError.SourceInDownloadFolder -> stringRes = R.string.str_download_skipped
                        else -> stringRes = R.string.str_upload_skipped
                    }
                }
            }
            // The colour depends only on the status, and Paused and Skipped reuse the Stopped
            // colour. This when has no else, so it must name every TaskStatus value. A new status
            // therefore needs a branch here and in the other two transfer mappers.
            val statusColor = when (task.status) {
                TaskStatus.Waiting -> R.color.dn_taskStatusColor_Waiting
                TaskStatus.Stopped -> R.color.dn_taskStatusColor_Stopped
                TaskStatus.Running -> R.color.dn_taskStatusColor_Processing
                TaskStatus.Failed -> R.color.dn_taskStatusColor_Failed
                TaskStatus.Success -> R.color.dn_taskStatusColor_Success
                TaskStatus.Paused -> R.color.dn_taskStatusColor_Stopped

                TaskStatus.Skipped -> R.color.dn_taskStatusColor_Stopped
            }
            // status stores the enum name as plain text next to the resource id. isFolder is true
            // only when sourceType is exactly "Folder".
            return TaskData(
                id = task.uid,
                title = title,
                isFolder = task.sourceType == "Folder",
                connectionName = serverName,
                isLoggedOut = isLoggedOut,
                contentMessage = contentMsg,
                status = task.status.name,
                statusStringRes = stringRes,
                statusColor = statusColor,
                attached = task
            )
        }

        /**
         * Download counterpart of the auto-upload mapper. It differs in where the subtitle comes
         * from, in the share-link case, in having a None branch, and in several error texts.
         */
        fun mapTaskData(task: DownloadTask): TaskData {
            val title = task.name
            val serverName: String
            val isLoggedOut: Boolean
            // A share-link download has no server session. The link's own name becomes the
            // connection name, the row is never marked logged out, and getServerInfo is not
            // called.
            if (task.info is DownloadInfo.ShareLink) {
                serverName = (task.info as DownloadInfo.ShareLink).linkName
                isLoggedOut = false
            } else {
                val serverInfo = QnapServers.getServerInfo(task.serverId)
                isLoggedOut = serverInfo.second
                serverName = serverInfo.first
            }
            // Unlike the upload mappers, the subtitle is the parent folder of the source display
            // path.
            val contentMsg = task.sourceFullDisplayPath().parentPath()
            var stringRes = R.string.str_permission_denied
            when (task.error) {
                // With no error the resource becomes -1, the same "nothing chosen" value as the
                // TaskData default. The status pass then sets text for every status except Failed,
                // which keeps -1.
                TransferError.None -> stringRes = -1
                TransferError.BatteryChargingOnly -> stringRes = R.string.str_paused_charge_only
                TransferError.NoManageAllFilePermission ->
                    stringRes = R.string.need_manage_external_storage_permission

                // Here and in the upload mapper, a server that does not remember its password
                // shows the general authentication-failure text. Only the auto-upload mapper uses
                // the more specific no-remember-password message.
                TransferError.ServerNotRememberPassword ->
                    stringRes = R.string.str_failed_authentication_failure

                TransferError.Unknown -> stringRes = R.string.error
                TransferError.AuthenticationFail -> stringRes = R.string.str_failed_authentication_failure
                TransferError.ConnectionFail -> {
                    stringRes = R.string.qbu_can_not_connect_to_server_try_again
                }

                TransferError.NoSpace -> stringRes = R.string.no_space_left_on_device
                TransferError.NoNetwork -> stringRes = R.string.noNetwork
                TransferError.NoSafPermission -> {}
                TransferError.TwoStepVerifyFail -> stringRes = R.string.str_failed_two_step_failure
                TransferError.SourceDeleted -> stringRes = R.string.download_failed_source_not_found
                TransferError.SslCertificateFail -> stringRes = R.string.str_failed_sslcertificate_failure
                TransferError.WifiOnly -> stringRes = R.string.str_paused_wifi_only

                TransferError.DestinationAlreadyExist -> stringRes =
                    R.string.skip_duplicate_file_name_in_download

                TransferError.SizeOverLimit -> stringRes =
                    R.string.failed_exceeded_download_size_limit

                // PermissionDenied has an empty branch here, so it keeps the starting
                // permission-denied text. Both upload mappers pick the folder-permission text
                // instead.
                TransferError.PermissionDenied -> {}

                TransferError.StoragePermissionDenied -> {}
                TransferError.RemoteFolderNoPermission -> {}

                else ->
                    stringRes = R.string.str_download_failed_waiting_for_retry
            }
            // Same override rules as auto-upload, except that only WifiOnly keeps its text under
            // Stopped or Paused. A paused download with BatteryChargingOnly shows the plain paused
            // text.
            when (task.status) {
                TaskStatus.Running -> stringRes = R.string.str_downloading
                TaskStatus.Waiting -> stringRes = R.string.wating
                TaskStatus.Stopped -> {
                    when (task.error) {
                        TransferError.WifiOnly -> {}
                        else -> stringRes = R.string.str_stopped
                    }
                }

                TaskStatus.Failed -> {}
                TaskStatus.Success -> stringRes = R.string.downloaded
                TaskStatus.Paused -> {
                    when (task.error) {
                        TransferError.WifiOnly -> {}
                        else -> stringRes = R.string.str_paused
                    }
                }

                // Every skipped download is reported as a duplicate file name, whatever the error
                // is.
                TaskStatus.Skipped -> {
                    stringRes = R.string.skip_duplicate_file_name_in_download
                }
            }
            val statusColor = when (task.status) {
                TaskStatus.Waiting -> R.color.dn_taskStatusColor_Waiting
                TaskStatus.Stopped -> R.color.dn_taskStatusColor_Stopped
                TaskStatus.Running -> R.color.dn_taskStatusColor_Processing
                TaskStatus.Failed -> R.color.dn_taskStatusColor_Failed
                TaskStatus.Success -> R.color.dn_taskStatusColor_Success
                TaskStatus.Paused -> R.color.dn_taskStatusColor_Stopped

                TaskStatus.Skipped -> R.color.dn_taskStatusColor_Stopped
            }
            return TaskData(
                id = task.uid,
                title = title,
                isFolder = task.sourceType == "Folder",
                connectionName = serverName,
                isLoggedOut = isLoggedOut,
                contentMessage = contentMsg,
                status = task.status.name,
                statusStringRes = stringRes,
                statusColor = statusColor,
                attached = task
            )
        }


        /**
         * Maps a server-side file operation. Its status is a free string rather than TaskStatus.
         * "Success" and "Processing" must match exactly, and any other value, including a
         * different spelling, is treated as failed.
         */
        fun mapTaskData(task: FileActionTask): TaskData {
            // The result is used with ?., so it may be null. In that case no action code is known,
            // and the fallback texts str_current_running or qcl_fail are used.
            val info = FileTaskInfo.fromJson(task.action, task.dataJson)
            val serverInfo = QnapServers.getServerInfo(task.serverUid)
            val serverName = serverInfo.first
            val isLoggedOut = serverInfo.second
            // action codes: copy, move, compress, extract, delete, encrypt, decrypt
            val stringRes = when (task.status) {
                "Success" -> R.string.success
                "Processing" -> {
                    // Seven action codes have their own in-progress verb. Any other code, or a
                    // null info, shows the generic running text.
                    when (info?.actionCode()) {
                        8192L -> R.string.str_copying
                        16384L -> R.string.str_moving
                        67108864L -> R.string.str_compressing
                        134217728L -> R.string.str_extracting
                        32768L -> R.string.str_deleting
                        16777216L -> R.string.str_qenc_encrypting
                        33554432L -> R.string.str_qenc_decrypting
                        else -> R.string.str_current_running
                    }
                }

                else -> {
                    // For failures, the task's numeric errorCode is first turned into a
                    // FileAction.Status. Four specific statuses get their own text whatever the
                    // operation was. Only when none of them matches does the action code pick a
                    // per-operation failure message.
                    val status = FileAction.Status.getStatusByQtsStatusCode(task.errorCode)
                    if (status == FileAction.Status.PermissionDenied) {
                        R.string.qcl_folder_permission_denied
                    } else if (status == FileAction.Status.FileNotExist) {
                        R.string.str_file_not_found
                    } else if (status == FileAction.Status.RemoteFolderAccountPasswordError) {
                        R.string.password_illegal
                    } else if (status == FileAction.Status.RemoteFolderQuotaOrPermissionError) {
                        R.string.quota_limit_exceeded
                    } else {
                        // A code matching one of the seven values picks that operation's failure
                        // text, the same code that chose the in-progress verb above. An unlisted
                        // code yields qcl_fail.
                        when (info?.actionCode()) {
                            8192L -> R.string.str_failed_to_copy_file
                            16384L -> R.string.str_failed_to_move_file
                            67108864L -> R.string.str_failed_to_compress_file
                            134217728L -> R.string.str_failed_to_extract_file
                            32768L -> R.string.str_failed_to_delete_file
                            16777216L -> R.string.str_failed_to_encrypt_file
                            33554432L -> R.string.str_failed_to_decrypt_file
                            else -> {
                                R.string.qcl_fail
                            }
                        }
                    }
                }
            }
            // File actions have only three possible colours: success, processing, and failed for
            // every other status string.
            val statusColor = when (task.status) {
                "Success" -> R.color.dn_taskStatusColor_Success
                "Processing" -> R.color.dn_taskStatusColor_Processing
                else -> R.color.dn_taskStatusColor_Failed
            }
            // The title is the server name, and the subtitle is the task's add time formatted as a
            // date. connectionName, isFolder and isLoggedOut keep their defaults. attached holds
            // the parsed info, which may be null, rather than the task.
            return TaskData(
                id = task.uid,
                title = serverName,
                contentMessage = task.addTime.toFormatDate(),
                action = task.action,
                status = task.status,
                statusStringRes = stringRes,
                statusColor = statusColor,
                attached = info
            )
        }

        /**
         * Manual-upload mapper, following the auto-upload one. It has no branches for
         * SourceInDownloadFolder or AutoUploadDestPathDisappeared, so those errors fall to the
         * retry text.
         */
        fun mapTaskData(task: UploadTask): TaskData {
            val title: String
            val serverName: String
            val isLoggedOut: Boolean
            title = task.name
            // As with downloads, a share-link upload takes its connection name from the link and
            // skips the server lookup.
            if (task.info is UploadInfo.ShareLink) {
                serverName = (task.info as UploadInfo.ShareLink).linkName
                isLoggedOut = false
            } else {
                val serverInfo = QnapServers.getServerInfo(task.serverId)
                isLoggedOut = serverInfo.second
                serverName = serverInfo.first
            }
            val contentMsg = task.fullDestDisplayPath().parentPath()
            var stringRes = R.string.str_permission_denied
            // Errors without a branch, including no error at all, fall to the retry text. The
            // three empty branches keep the starting permission-denied text.
            when (task.error) {
                TransferError.BatteryChargingOnly -> stringRes = R.string.str_paused_charge_only
                TransferError.NoManageAllFilePermission ->
                    stringRes = R.string.need_manage_external_storage_permission

                TransferError.ServerNotRememberPassword ->
                    stringRes = R.string.str_failed_authentication_failure

                TransferError.Unknown -> stringRes = R.string.error
                TransferError.AuthenticationFail -> stringRes = R.string.str_failed_authentication_failure
                TransferError.ConnectionFail -> {
                    stringRes = R.string.qbu_can_not_connect_to_server_try_again
                }

                TransferError.NoSpace -> stringRes = R.string.no_space_left_on_device
                TransferError.NoNetwork -> stringRes = R.string.noNetwork
                TransferError.NoSafPermission -> {}
                TransferError.TwoStepVerifyFail -> stringRes = R.string.str_failed_two_step_failure
                TransferError.SourceDeleted -> stringRes = R.string.error_file_does_not_exists
                TransferError.SslCertificateFail -> stringRes = R.string.str_failed_sslcertificate_failure
                TransferError.WifiOnly -> stringRes = R.string.str_paused_wifi_only

                TransferError.DestinationAlreadyExist -> stringRes = R.string.str_upload_skipped
                TransferError.SizeOverLimit -> stringRes = R.string.str_out_of_space
                TransferError.PermissionDenied -> {
                    stringRes = R.string.qcl_folder_permission_denied
                }


                TransferError.StoragePermissionDenied -> {}
                TransferError.RemoteFolderNoPermission -> {}
                TransferError.RemoteFolderQuotaOrPermissionError ->
                    stringRes = R.string.you_do_not_have_the_correct_permission_storage_full

                else ->
                    stringRes = R.string.str_upload_failed_waiting_for_retry
            }
            // Only WifiOnly keeps its text when the task is stopped or paused, and every skip
            // shows the upload-skipped text whatever the error.
            when (task.status) {
                TaskStatus.Running -> stringRes = R.string.str_uploading
                TaskStatus.Waiting -> stringRes = R.string.wating
                TaskStatus.Stopped -> {
                    when (task.error) {
                        TransferError.WifiOnly -> {}
                        else -> stringRes = R.string.str_stopped
                    }
                }

                TaskStatus.Failed -> {}
                TaskStatus.Success -> stringRes = R.string.uploaded
                TaskStatus.Paused -> {
                    when (task.error) {
                        TransferError.WifiOnly -> {}
                        else -> stringRes = R.string.str_paused
                    }
                }

                TaskStatus.Skipped -> {
                    stringRes = R.string.str_upload_skipped
                }
            }
            val statusColor: Int
            statusColor = when (task.status) {
                TaskStatus.Waiting -> R.color.dn_taskStatusColor_Waiting
                TaskStatus.Stopped -> R.color.dn_taskStatusColor_Stopped
                TaskStatus.Running -> R.color.dn_taskStatusColor_Processing
                TaskStatus.Failed -> R.color.dn_taskStatusColor_Failed
                TaskStatus.Success -> R.color.dn_taskStatusColor_Success
                TaskStatus.Paused -> R.color.dn_taskStatusColor_Stopped

                TaskStatus.Skipped -> R.color.dn_taskStatusColor_Stopped
            }
            // Built the same way as the other transfer rows, and attached keeps the UploadTask
            // itself.
            return TaskData(
                id = task.uid,
                title = title,
                isFolder = task.sourceType == "Folder",
                connectionName = serverName,
                isLoggedOut = isLoggedOut,
                contentMessage = contentMsg,
                status = task.status.name,
                statusStringRes = stringRes,
                statusColor = statusColor,
                attached = task
            )
        }
    }
}
