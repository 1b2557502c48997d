package com.zendavel.qfile.model.filebrowser

/**
 * Decision about how to align toggle state with the fetched thumbnail status.
 * - [Keep]: no change needed.
 * - [TurnOff]: status detected as turned off; toggle is turned off without a notice.
 * - [TurnOffWithNotice]: status detected as turned off; toggle is turned off and a notice is dispatched.
 */
enum class ThumbnailStatusSync { Keep, TurnOff, TurnOffWithNotice }
