package com.zendavel.qfile.model.media.video.cayin

/**
 * Caller context for the Cayin guidance decision/dialog:
 * - PrePlay: before playback starts.
 * - InPlay: during playback.
 */
enum class GuidanceContext { PrePlay, InPlay }
