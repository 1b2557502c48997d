/*
 * Converts four kinds of background task records (server file actions, uploads, downloads and auto
 * uploads) into one TaskData row model for a task list. Each mapTaskData overload first resolves a
 * connection label, then chooses a string resource for the status text and a color resource for
 * the status. The transfer overloads work in two passes: a local getStatusText turns the task's
 * TransferError into text, then a when on TaskStatus overrides it, so the error text survives only
 * for failures and for a few pause or skip reasons. The source record is kept in attached so later
 * code can reach the full task.
 */
package com.zendavel.qfile.ui.widget.recyclerview.tasks

import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.backgroundtask.FileTaskInfo
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.fileaction.FileActionTask
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask
import com.zendavel.qfile.repository.filetransfer.download.DownloadInfo
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask

/**
 * statusStringRes, statusColor and runningStatusRes hold Android resource ids, with -1 meaning
 * none was chosen. status holds either the raw status string of a file action or the enum name of
 * a transfer status. attached holds the parsed FileTaskInfo for file actions, which can be null,
 * or the transfer task object itself.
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
  var runningStatusRes: Int = -1,
  var attached: Any? = null,
) {


  companion object {
    /**
     * status is a plain string here, compared against "Success" and "Processing" only. Any other
     * value, including one the code does not know, takes the failure color and the failure text
     * path.
     */
    fun mapTaskData(task: FileActionTask): TaskData {
      // Action codes: copy, move, compress, extract, delete, encrypt, decrypt
      fun getActionText(action: Long): Int {
        // The same numeric action codes appear in getFailedActionText. For example, 16384L gives
        // the moving text. Any unlisted code falls back to the generic running text, including the
        // -1 passed when fileTaskInfo is null.
        return when (action) {
          8192L -> R.string.str_copying
          16384L -> R.string.str_moving
          32768L -> R.string.str_deleting
          67108864L -> R.string.str_compressing
          134217728L -> R.string.str_extracting
          16777216L -> R.string.str_qenc_encrypting
          33554432L -> R.string.str_qenc_decrypting
          else -> R.string.str_current_running
        }
      }
      fun getFailedActionText(action: Long): Int {
        // Uses the same code table as getActionText but returns failure messages. An unlisted
        // code, or -1, gives qcl_fail.
        return when (action) {
          8192L -> R.string.str_failed_to_copy_file
          16384L -> R.string.str_failed_to_move_file
          32768L -> R.string.str_failed_to_delete_file
          67108864L -> R.string.str_failed_to_compress_file
          134217728L -> R.string.str_failed_to_extract_file
          16777216L -> R.string.str_failed_to_encrypt_file
          33554432L -> R.string.str_failed_to_decrypt_file
          else -> R.string.qcl_fail
        }
      }
      // fromJson can yield null. That is why each later use goes through ?. and a -1 default
      // instead of dereferencing directly.
      val fileTaskInfo = FileTaskInfo.fromJson(task.action, task.dataJson)
      // getServerInfo returns a name and a logged-out flag as a destructurable pair. Here the name
      // becomes the row title.
      val (connectionName, isLoggedOut) =  ServerConnectionManager.getServerInfo(task.serverUid)
      val statusColor = when (task.status) {
        "Success" -> R.color.dn_taskStatusColor_Success
        "Processing" -> R.color.dn_taskStatusColor_Processing
        else -> R.color.dn_taskStatusColor_Failed
      }

      // Success gets fixed text and Processing gets per-action progress text. Everything else is
      // treated as a failure and explained from the error code.
      val statusStringRes = when {
        task.status == "Success" -> R.string.success
        task.status == "Processing" -> {
          getActionText(fileTaskInfo?.actionCode() ?: -1)
        }
        else -> {
          // Four specific statuses get their own messages whatever the action was. For example, an
          // errorCode that maps to FileNotExist shows file-not-found even for a copy. Every other
          // status falls back to the failure text for that action.
          val qtsStatus = FileAction.Status.getStatusByQtsStatusCode(task.errorCode)
          when {
            qtsStatus == FileAction.Status.PermissionDenied -> R.string.qcl_folder_permission_denied
            qtsStatus == FileAction.Status.FileNotExist -> R.string.str_file_not_found
            qtsStatus == FileAction.Status.RemoteFolderAccountPasswordError -> R.string.password_illegal
            qtsStatus == FileAction.Status.RemoteFolderQuotaOrPermissionError -> R.string.quota_limit_exceeded
            else -> getFailedActionText(fileTaskInfo?.actionCode() ?: -1)
          }
        }
      }

      // contentMessage carries the formatted add time. isFolder, connectionName, isLoggedOut and
      // runningStatusRes keep their defaults for file actions.
      return TaskData(
        id = task.uid,
        title = connectionName,
        contentMessage = task.addTime.toFormatDate(),
        action = task.action,
        status = task.status,
        statusStringRes = statusStringRes,
        statusColor = statusColor,
        attached = fileTaskInfo
      )
    }

    /**
     * The connection label depends on the upload's destination type. Only a server destination can
     * report a logged-out connection.
     */
    fun mapTaskData(task: UploadTask): TaskData {
      val title = task.name
      var connectionName = ""
      var isLoggedOut = false
      // Share link and cloud destinations take their label from the info object, and only cloud
      // sets isCloud to true. Any other info type looks up the server by serverId, which also
      // supplies isLoggedOut.
      val isCloud = when (task.info) {
        is UploadInfo.ShareLink -> {
          connectionName = (task.info as UploadInfo.ShareLink).linkName
          false
        }

        is UploadInfo.Cloud -> {
          connectionName = (task.info as UploadInfo.Cloud).qidDisplayName
          true
        }
        else -> {
          val (name, isLogout) = ServerConnectionManager.getServerInfo(task.serverId)
          connectionName = name
          isLoggedOut = isLogout
          false
        }
      }

      // A local function, so it captures isCloud. It must come after isCloud is computed.
      fun getStatusText(status: TransferError): Int {
        return when (status) {
          TransferError.WifiOnly -> R.string.str_paused_wifi_only
          TransferError.BatteryChargingOnly -> R.string.str_paused_charge_only
          TransferError.StoragePermissionDenied,
          TransferError.NoSafPermission,
          TransferError.RemoteFolderNoPermission -> R.string.str_permission_denied
          // Unlike the download mapping, PermissionDenied gets a folder-specific message here
          // rather than the general permission text.
          TransferError.PermissionDenied -> R.string.qcl_folder_permission_denied
          TransferError.NoManageAllFilePermission -> R.string.need_manage_external_storage_permission
          TransferError.AuthenticationFail,
          TransferError.ServerNotRememberPassword -> R.string.str_failed_authentication_failure

          TransferError.SslCertificateFail -> R.string.str_failed_sslcertificate_failure
          TransferError.TwoStepVerifyFail -> R.string.str_failed_two_step_failure
          TransferError.NoSpace -> R.string.no_space_left_on_device
          TransferError.SizeOverLimit -> R.string.background_task_message_storage_is_full
          TransferError.NoNetwork -> R.string.noNetwork
          TransferError.DestinationAlreadyExist -> R.string.str_upload_skipped
          // The same error reads differently by destination. A cloud upload shows cloud storage
          // full. A share link or server upload shows the permission-or-storage-full message.
          TransferError.RemoteFolderQuotaOrPermissionError -> {
            if (isCloud) {
              R.string.cloud_storage_is_full
            } else {
              R.string.you_do_not_have_the_correct_permission_storage_full
            }
          }
          TransferError.ConnectionFail -> R.string.qbu_can_not_connect_to_server_try_again
          TransferError.SourceDeleted -> R.string.error_file_does_not_exists
          TransferError.ChecksumFail -> R.string.upload_failed_file_integrity_check
          else -> R.string.str_upload_failed_waiting_for_retry
        }
      }

      // The error text is computed first and then mostly replaced by status text below. Only
      // Failed keeps it always. Stopped and Paused keep it only for WifiOnly. For example, Paused
      // with WifiOnly shows the Wi-Fi-only pause text, while Paused with NoNetwork shows plain
      // paused.
      var statusText = getStatusText(task.error)

      // This when has no else, so it must list every TaskStatus value. Adding a status requires a
      // branch here and in the color mapping below.
      statusText = when (task.status) {
        TaskStatus.Waiting -> R.string.wating
        TaskStatus.Stopped ->
          when (task.error) {
            TransferError.WifiOnly -> statusText
            else -> R.string.str_stopped
          }
        TaskStatus.Paused ->
          when (task.error) {
            TransferError.WifiOnly -> statusText
            else -> R.string.str_paused
          }
        TaskStatus.Running -> R.string.str_loading
        TaskStatus.Failed -> statusText
        TaskStatus.Skipped -> R.string.background_task_message_upload_skipped_duplicate
        TaskStatus.Success -> R.string.uploaded
      }

      // Stopped and Paused share one color, and Skipped uses the warning color. The color depends
      // on status alone and never on the error.
      val statusColor = when (task.status) {
        TaskStatus.Waiting -> R.color.dn_taskStatusColor_Waiting
        TaskStatus.Stopped, TaskStatus.Paused -> R.color.dn_taskStatusColor_Stopped
        TaskStatus.Running -> R.color.dn_taskStatusColor_Processing
        TaskStatus.Failed -> R.color.dn_taskStatusColor_Failed
        TaskStatus.Skipped -> R.color.dn_task_status_color_warning
        TaskStatus.Success -> R.color.dn_taskStatusColor_Success
      }

      // isFolder is true only when sourceType equals "Folder" exactly. runningStatusRes is set to
      // the uploading text, and contentMessage is left empty.
      return TaskData(
        id = task.uid,
        title = title,
        isFolder = task.sourceType == "Folder",
        connectionName = connectionName,
        isLoggedOut = isLoggedOut,
        contentMessage = "",
        status = task.status.name,
        statusStringRes = statusText,
        statusColor = statusColor,
        runningStatusRes = R.string.str_uploading,
        attached = task
      )
    }

    /**
     * Download labels come from a share link, from cloud or from a server. Share link and cloud
     * always report not logged out. Compared with uploads, PermissionDenied joins the general
     * permission text, and None maps to -1.
     */
    fun mapTaskData(task: DownloadTask): TaskData {
      val title = task.name
      // Pair(name, isLoggedOut)
      val (connectionName, isLoggedOut) = when (task.info) {
        is DownloadInfo.ShareLink -> (task.info as DownloadInfo.ShareLink).linkName to false
        is DownloadInfo.Cloud -> (task.info as DownloadInfo.Cloud).qidDisplayName to false
        else -> ServerConnectionManager.getServerInfo(task.serverId)
      }

      fun getStatusText(status: TransferError): Int {
        return when (status) {
          TransferError.WifiOnly -> R.string.str_paused_wifi_only
          TransferError.BatteryChargingOnly -> R.string.str_paused_charge_only
          TransferError.StoragePermissionDenied,
          TransferError.NoSafPermission,
          TransferError.PermissionDenied,
          TransferError.RemoteFolderNoPermission -> R.string.str_permission_denied
          TransferError.NoManageAllFilePermission -> R.string.need_manage_external_storage_permission
          TransferError.AuthenticationFail,
          TransferError.ServerNotRememberPassword -> R.string.str_failed_authentication_failure

          TransferError.SslCertificateFail -> R.string.str_failed_sslcertificate_failure
          TransferError.TwoStepVerifyFail -> R.string.str_failed_two_step_failure
          TransferError.NoSpace -> R.string.no_space_left_on_device
          TransferError.SizeOverLimit -> R.string.failed_exceeded_download_size_limit
          TransferError.NoNetwork -> R.string.noNetwork
          TransferError.DestinationAlreadyExist -> R.string.skip_duplicate_file_name_in_download
          TransferError.ConnectionFail -> R.string.qbu_can_not_connect_to_server_try_again
          TransferError.SourceDeleted -> R.string.download_failed_source_not_found
          // -1 is the same value as the "unset" default. It can reach statusStringRes only when a
          // Failed task carries None, since every other status replaces the error text below.
          TransferError.None -> -1
          else -> R.string.str_download_failed_waiting_for_retry
        }
      }

      // The override rules match the upload mapping: the error text is kept for Failed, and for
      // Stopped or Paused only when the error is WifiOnly.
      var statusText = getStatusText(task.error)

      statusText = when (task.status) {
        TaskStatus.Waiting -> R.string.wating
        TaskStatus.Stopped ->
          when (task.error) {
            TransferError.WifiOnly -> statusText
            else -> R.string.str_stopped
          }
        TaskStatus.Paused ->
          when (task.error) {
            TransferError.WifiOnly -> statusText
            else -> R.string.str_paused
          }
        TaskStatus.Running -> R.string.str_downloading
        TaskStatus.Failed -> statusText
        // Skipped shows the same duplicate-name text as the DestinationAlreadyExist error.
        TaskStatus.Skipped -> R.string.skip_duplicate_file_name_in_download
        TaskStatus.Success -> R.string.downloaded
      }

      val statusColor = when (task.status) {
        TaskStatus.Waiting -> R.color.dn_taskStatusColor_Waiting
        TaskStatus.Stopped, TaskStatus.Paused -> R.color.dn_taskStatusColor_Stopped
        TaskStatus.Running -> R.color.dn_taskStatusColor_Processing
        TaskStatus.Failed -> R.color.dn_taskStatusColor_Failed
        TaskStatus.Skipped -> R.color.dn_task_status_color_warning
        TaskStatus.Success -> R.color.dn_taskStatusColor_Success
      }

      // runningStatusRes is not set for downloads, so it stays -1, unlike in both upload mappings.
      return TaskData(
        id = task.uid,
        title = title,
        isFolder = task.sourceType == "Folder",
        connectionName = connectionName,
        isLoggedOut = isLoggedOut,
        contentMessage = "",
        status = task.status.name,
        statusStringRes = statusText,
        statusColor = statusColor,
        attached = task
      )
    }


    /**
     * Auto uploads always resolve their label through the server lookup, with no share link or
     * cloud branches. ServerNotRememberPassword gets its own message, and the quota error always
     * uses the non-cloud text.
     */
    fun mapTaskData(task: AutoUploadTask): TaskData {
      val connectionAddedTime = System.currentTimeMillis()
      val title = task.name
      val (connectionName, isLoggedOut) = ServerConnectionManager.getServerInfo(task.serverId)

      fun getStatusText(status: TransferError): Int {
        return when (status) {
          TransferError.WifiOnly-> R.string.str_paused_wifi_only
          TransferError.BatteryChargingOnly -> R.string.str_paused_charge_only
          TransferError.StoragePermissionDenied,
          TransferError.NoSafPermission,
          TransferError.RemoteFolderNoPermission -> R.string.str_permission_denied
          TransferError.PermissionDenied -> R.string.qcl_folder_permission_denied
          TransferError.NoManageAllFilePermission -> R.string.need_manage_external_storage_permission
          TransferError.AuthenticationFail-> R.string.str_failed_authentication_failure
          TransferError.ServerNotRememberPassword -> R.string.str_failed_authentication_no_remember_password_failure
          TransferError.SslCertificateFail -> R.string.str_failed_sslcertificate_failure
          TransferError.TwoStepVerifyFail -> R.string.str_failed_two_step_failure
          TransferError.NoSpace -> R.string.no_space_left_on_device
          TransferError.SizeOverLimit -> R.string.background_task_message_storage_is_full
          TransferError.NoNetwork -> R.string.noNetwork
          TransferError.DestinationAlreadyExist -> R.string.str_upload_skipped
          TransferError.RemoteFolderQuotaOrPermissionError -> R.string.you_do_not_have_the_correct_permission_storage_full
          TransferError.ConnectionFail -> R.string.qbu_can_not_connect_to_server_try_again
          TransferError.SourceDeleted -> R.string.error_file_does_not_exists
          // This error appears as skip text and not as a failure. It is kept for Skipped tasks in
          // the override below.
          TransferError.SourceInDownloadFolder -> R.string.str_download_skipped
          TransferError.AutoUploadDestPathDisappeared -> R.string.transfer_error_no_auto_upload_destination_status
          TransferError.ChecksumFail -> R.string.upload_failed_file_integrity_check
          else -> R.string.str_upload_failed_waiting_for_retry
        }
      }
      var statusText = getStatusText(task.error)

      // This override is wider than in the other transfer mappings. Stopped and Paused also keep
      // the error text for BatteryChargingOnly. For example, Paused with BatteryChargingOnly shows
      // the charge-only pause text instead of plain paused.
      statusText = when (task.status) {
        TaskStatus.Waiting -> R.string.wating
        TaskStatus.Stopped ->
          when (task.error) {
            TransferError.WifiOnly, TransferError.BatteryChargingOnly -> statusText
            else -> R.string.str_stopped
          }
        TaskStatus.Paused ->
          when (task.error) {
            TransferError.WifiOnly, TransferError.BatteryChargingOnly -> statusText
            else -> R.string.str_paused
          }
        TaskStatus.Running -> R.string.str_loading
        TaskStatus.Failed -> statusText
        // A Skipped task with SourceInDownloadFolder shows the download-skipped text from
        // getStatusText. Any other error shows the duplicate-upload skip message.
        TaskStatus.Skipped -> when (task.error) {
          TransferError.SourceInDownloadFolder -> statusText
          else -> R.string.background_task_message_upload_skipped_duplicate
        }

        TaskStatus.Success -> R.string.uploaded
      }

      val statusColor = when (task.status) {
        TaskStatus.Waiting -> R.color.dn_taskStatusColor_Waiting
        TaskStatus.Stopped, TaskStatus.Paused -> R.color.dn_taskStatusColor_Stopped
        TaskStatus.Running -> R.color.dn_taskStatusColor_Processing
        TaskStatus.Failed -> R.color.dn_taskStatusColor_Failed
        TaskStatus.Skipped -> R.color.dn_task_status_color_warning
        TaskStatus.Success -> R.color.dn_taskStatusColor_Success
      }

      // Built like the upload row: folder flag from sourceType, the uploading text as
      // runningStatusRes, an empty contentMessage, and the task itself in attached.
      return TaskData(
        id = task.uid,
        title = title,
        isFolder = task.sourceType == "Folder",
        connectionName = connectionName,
        isLoggedOut = isLoggedOut,
        contentMessage = "",
        status = task.status.name,
        statusStringRes = statusText,
        statusColor = statusColor,
        runningStatusRes = R.string.str_uploading,
        attached = task
      )
    }
  }

}
