package com.zendavel.qfile.repository.filetransfer

/**
 * Why a transfer task stopped or cannot run. A job throws an exception whose message is the
 * constant's name; the database stores the name.
 */
enum class TransferError {
    None,
    Unknown,
    General,
    NoNetwork,
    WifiOnly,
    BatteryChargingOnly,
    ConnectionFail,
    AuthenticationFail,
    TwoStepVerifyFail,
    SslCertificateFail,
    ServerLoggedOut,
    ServerNotRememberPassword,
    SourceDeleted,
    SourceInDownloadFolder,
    DestinationDeleted,
    DestinationAlreadyExist,
    AutoUploadDestPathDisappeared,
    PermissionDenied,
    RemoteFolderNoPermission,
    RemoteFolderQuotaOrPermissionError,
    StoragePermissionDenied,
    NoSafPermission,
    NoManageAllFilePermission,
    NoSpace,
    SizeOverLimit,
    TransferredSizeIncorrect,
    /** The uploaded file's copy on the NAS differs from the original (the older code's checksum-fail status). */
    ChecksumFail,
}
