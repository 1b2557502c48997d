package com.zendavel.qfile.model.filebrowser

/** What a login does to a server's thumbnail state (see [ThumbnailGuidanceDecider.loginStatusAction]). */
enum class LoginStatusAction {
    /** The login read the system info: apply it. */
    ApplyLoginStatus,

    /** Check the thumbnail status of the server now. */
    CheckAtLogin,

    /** Only the user's role is updated. */
    RoleOnly,
}
