/*
 * Constants shared by the transfer-status code. It holds the preference key names for the upload
 * and download rules and three enums. They classify a transfer's kind, the action chosen when
 * syncing a remote and a local item, and the result of processing one item.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

public class TransferStatusDefineValue {
    public static final String TRANSFER_PREFERENCES_UPLOAD_RULE = "upload_rule";
    public static final String TRANSFER_PREFERENCES_DOWNLOAD_RULE = "download_rule";

    public enum TypeCode {
        TYPE_UNKNOW,
        TYPE_SYNC_UPLOAD,
        TYPE_SYNC_DOWNLOAD,
        TYPE_DOWNLOAD,
        TYPE_UPLOAD,
        TYPE_AUTO_UPLOAD,
        TYPE_SYNC,
        /**
         * Sits last, so its ordinal, 7, equals the number of constants before it.
         */
        TYPE_CODE_MAX,
    }

    /**
     * Action mean RemoteFileObj & LocalFileObj what behavior should perform when they sync each other
     */
    public enum ActionTodo {
        NONE,
        DOWNLOAD,
        UPLOAD,
        RENAME,
        RENAME_AT_LOCAL,
        DELETE,
        DELETE_AT_LOCAL,
        MOVE,
        MOVE_AT_LOCAL,
        MKDIR_AT_LOCAL,
        COPY_AT_LOCAL,
        UPLOAD_CONFIG,
        MKDIR,
    }

    /**
     * Outcome of handling one item: the first four are general results, and the rest give more
     * specific reasons an upload failed.
     */
    public enum ProcessCode {
        SUCCESS,
        FAILED,
        FAILED_CAUSED_BY_DISCONNECT,
        CONFLICT,
        // upload status codes
        UPLOAD_STATUS_PERMISSION_DENY,
        UPLOAD_STATUS_REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR,
        FAILED_NO_SYSTEM_PERMISSION,
        UPLOAD_STATUS_ITEM_NOT_EXIST,
        UPLOAD_STATUS_NAS_FILE_ABNORMAL,
        UPLOAD_STATUS_QUOTA_ERROR,
        UPLOAD_STATUS_ILLEGAL_NAME,
        UPLOAD_STATUS_LIMIT_TRANSFER_SIZE,
        UPLOAD_STATUS_CHECKSUM_FAIL,
        UPLOAD_STATUS_SIZE_MISMATCH,
    }
}
