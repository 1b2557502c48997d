package com.zendavel.qfile.model.filebrowser

/**
 * Notice events about the thumbnail state. It does not represent a
 * popup dialog.
 */
enum class ThumbnailNoticeType {
    /** FS thumbnail was detected as turned off. */
    FsTurnedOff
}
