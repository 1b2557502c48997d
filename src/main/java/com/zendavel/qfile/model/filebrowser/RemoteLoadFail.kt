/*
 * Seven cases naming why loading remote content failed, for callers to branch on.
 */
package com.zendavel.qfile.model.filebrowser

enum class RemoteLoadFail {
    NoNetwork,
    FolderNotExist,
    PermissionDenied,
    CannotConnectToRemoteServer,
    NotSpecify,
    SessionVerifyFail,
    HybridMountUploadFail,
}
