package com.zendavel.qfile.ui.main.filebrowser

/** What a thumbnail guidance dialog's answer asks for. */
internal enum class ThumbnailGuidanceAction {
    EnableFs,
    InstallMmc,
    Dismiss,
}
